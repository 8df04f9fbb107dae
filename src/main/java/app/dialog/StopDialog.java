/*
 * Shows a plain AlertDialog whose whole content is a layout looked up by name at runtime; it sets
 * up no buttons or listeners of its own.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.wancms.sdk.util.MResource;

public class StopDialog  extends AlertDialog {

    public Context context;
    public View contentView;

    public StopDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the layout parameters of the layout's root are not
        // applied by the inflater.
        contentView = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "stop_dialog"), null);
        setContentView(contentView);



    }
}
