/*
 * Shows the username and password of a freshly registered account with the value parts coloured.
 * Half a second after creation, it renders the summary layout to a JPEG in a fixed folder on
 * external storage so the user keeps a copy. Tapping the "jump" text passes the same credentials
 * to the LoginCallback and closes the dialog. saveImage numbers each file from a counter kept in
 * SharedPreferences and writes its outcome into the status text.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wancms.sdk.ui.LoginActivity;
import com.wancms.sdk.util.MResource;

import java.io.File;
import java.io.FileOutputStream;

public class SaveRegisterDialog extends AlertDialog {
    public LoginActivity.LoginCallback callback;
    public String username, password;
    public TextView accountText, passwordText, jumpText, statusText;
    public LinearLayout summaryLayout;


    public SaveRegisterDialog(Context context, String username, String password, LoginActivity.LoginCallback callback) {
        super(context, MResource.getIdByName(context, "style", "customDialog")); //加载自定义样式
        this.callback = callback;
        this.username = username;
        this.password = password;
    }

    /** 获取应用名称 */
    public synchronized static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public boolean saveImage() { //保存图片
        String diskCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "acmegames";//sd 卡根目录
        // mkdir creates only the last folder level and its result is not checked; if the folder is
        // missing, the FileOutputStream below throws and the catch reports failure.
        File PathFile = new File(diskCachePath); //创建根目录文件夹对象
        if (!PathFile.exists()) { //若不存在则新建文件夹
            PathFile.mkdir();
        }

        SharedPreferences pref = getContext().getSharedPreferences("Frist", Context.MODE_PRIVATE);
        // The counter is incremented and committed before the image is written, so a failed save
        // still uses up a number; for example, a stored 2 becomes 3 and the file name ends in
        // "3.jpg". commit writes synchronously on the calling thread.
        int count = pref.getInt("saveImage", 0);
        count++;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("saveImage", count);
        editor.commit();
        String name = "acmegames注册图" + getAppName(getContext()) + count + ".jpg";
        File file = new File(PathFile, name);

        //获取view的trawing cache
        Bitmap bitmap = null;
        // The drawing cache holds the layout's current rendering; the copy is taken before the
        // cache is disabled because disabling it releases the cached bitmap.
        summaryLayout.setDrawingCacheEnabled(true);
        summaryLayout.buildDrawingCache();
        bitmap = summaryLayout.getDrawingCache();

        //获取到bitmap对象，创建一个copy的Bitmap
        bitmap = Bitmap.createBitmap(bitmap);

        summaryLayout.setDrawingCacheEnabled(false);
        boolean result = false;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // JPEG quality 80; this boolean is the method's result when no exception occurs,
                // and the stream is closed in finally even if compress or flush throws.
                result = bitmap
                        .compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                fileOutputStream.close();
            }

            //刷新相册
            Uri localUri = Uri.fromFile(file);
            // The media scanner broadcast is sent whether or not compress succeeded, so the
            // gallery can index the file.
            Intent localIntent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    localUri);
            getContext().getApplicationContext().sendBroadcast(localIntent);
            if (result) {
                statusText.setText("图片保存成功");
            } else {
                statusText.setText("图片保存失败");
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            statusText.setText("图片保存失败");
            result = false;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "save_register_dialog"));
        accountText = findViewById(MResource.getIdByName(getContext(), "id", "tx_username"));
        passwordText = findViewById(MResource.getIdByName(getContext(), "id", "tx_password"));
        jumpText = findViewById(MResource.getIdByName(getContext(), "id", "jump"));
        statusText = findViewById(MResource.getIdByName(getContext(), "id", "status"));
        summaryLayout = findViewById(MResource.getIdByName(getContext(), "id", "lin_sum"));
        // The texts already in the layout serve as prefixes, and each credential is appended after
        // its prefix.
        accountText.setText(accountText.getText().toString()+username);
        passwordText.setText(passwordText.getText().toString()+password);
        jumpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.login(username, password);
                dismiss();
            }
        });
        SpannableStringBuilder accountBuilder = new SpannableStringBuilder(accountText.getText().toString());
        ForegroundColorSpan accountYellow = new ForegroundColorSpan(Color.parseColor("#FFAD00"));
        // Colouring starts at index 3 and runs to the end, so only the appended value is coloured
        // when the prefix is exactly three characters; for example, a 3-character prefix plus
        // "user01" gives length 9 and colours indices 3 to 8.
        accountBuilder.setSpan(accountYellow, 3, accountText.getText().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        accountText.setText(accountBuilder);
        SpannableStringBuilder passwordBuilder = new SpannableStringBuilder(passwordText.getText().toString());
        ForegroundColorSpan passwordYellow = new ForegroundColorSpan(Color.parseColor("#FFAD00"));
        passwordBuilder.setSpan(passwordYellow, 3, passwordText.getText().toString().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        passwordText.setText(passwordBuilder);

        // The delay gives the layout time to be measured and drawn before its drawing cache is
        // captured; the Handler posts to the looper of the thread that created the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                saveImage();
            }
        },500);
    }
}
