/*
 * An exit dialog with four targets. The image opens a separate app by package name or, when that
 * app is not installed, a web page in the browser. The strategy and cancel buttons only dismiss
 * the dialog. The exit button releases the SDK manager and ends the process. initViews runs in
 * onCreate after setContentView, since findViewById needs the content view.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.wancms.sdk.WancmsSDKAppService;
import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.util.MResource;

import app.util.PackageUtils;

public class SignOutDialog extends AlertDialog implements View.OnClickListener {

    public Context context;
    public TextView strategyButton;
    public TextView exitButton;
    public ImageView cancelButton;
    public ImageView boxImage;



    public SignOutDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "dialog_sign_out"), null));
        initViews();
    }

    public  void  initViews (){
        strategyButton  = findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        exitButton  = findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        cancelButton = findViewById(MResource.getIdByName(context, "id","sign_out_cancle"));
        boxImage = findViewById(MResource.getIdByName(context, "id", "sign_out_img"));
        boxImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        strategyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(boxImage.getId() == view.getId()){
            // When the app is installed, its launch intent is started with an empty Bundle of
            // extras; otherwise a VIEW intent opens a fixed address with the agent value from
            // WancmsSDKAppService appended as a query parameter.
            boolean installed = PackageUtils.isAppInstalled(context, "com.yswl999.gamebox");
            if (installed) {
                Intent intent = context.getPackageManager()
                        .getLaunchIntentForPackage("com.yswl999.gamebox");
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri
                        .parse("http://sdk.acmegames.example/cdcloud/welcome/box?ag="+ WancmsSDKAppService.agent);
                intent.setData(content_url);
                context.startActivity(intent);
            }
        }
        if(strategyButton.getId() == view.getId()) {
            dismiss();
        }

        if(exitButton.getId() == view.getId()) {
            // recycle must come before System.exit(0), which ends the process at once so that
            // nothing after it runs.
            WancmsSDKManager.getInstance(context).recycle();
            System.exit(0);
        }

        if(cancelButton.getId() == view.getId()) {
            dismiss();
        }

    }
}
