/*
 * Shows a non-cancellable, full-width dialog fragment with a text message taken from the "content"
 * argument and a close image whose taps are only forwarded to a caller-supplied CloseCallback.
 * onCreate picks the style, and onCreateView inflates the layout, reads the arguments, sizes and
 * styles the window, then wires the views and the back-key blocker. onStart repeats the width
 * setting once the dialog is started. The fragment never dismisses itself, so closing is left
 * entirely to the callback.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wancms.sdk.util.MResource;

public class AnnouncementDialog extends DialogFragment {

    public Context context;
    public View rootView;
    public ImageView closeButton;
    public String content;
    public TextView messageText;
    public CloseCallback closeCallback;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style id is looked up by name at runtime through MResource; setStyle has to run here
        // in onCreate because DialogFragment reads the style when it builds its dialog.
        int style = MResource.getIdByName(getActivity(), "style", "MyDialog");
        setStyle(DialogFragment.STYLE_NO_TITLE, style);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "wancms_announcement"), container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getArguments();
        // Without arguments, content stays null, and initViews then shows the text "null" because
        // it concatenates the value with an empty string.
        if (bundle != null) {
            content = bundle.getString("content");
        }
        DisplayMetrics dm = new DisplayMetrics();//获取窗口度量
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is forced to the screen's pixel width while the window's current height attribute
        // is kept; onStart applies the same layout again after the dialog is started.
        getDialog().getWindow().setLayout(dm.widthPixels,  getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明

        Dialog dialog = getDialog();
        // Outside touches and cancel are both turned off, and disableBackKey also swallows back
        // presses, so the close image is the only way out for the user.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setCancelable(false);

        initViews();
        disableBackKey();
        return rootView;
    }

    /**
     * Must run after rootView is inflated and context is set, because every lookup here uses both.
     */
    public final void initViews() {
        messageText = rootView.findViewById(MResource.getIdByName(context, "id", "dialog_tv_text"));
        messageText.setText("" + content);
        closeButton = rootView.findViewById(MResource.getIdByName(context, "id", "wancms_dialog_close"));
        closeButton.setOnClickListener(new CloseClickListener());
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public interface CloseCallback {
        void onClose();
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click only reaches the callback and dismisses nothing, so setCloseCallback must
            // have been called before the user taps close.
            closeCallback.onClose();
        }
    }

    public final void disableBackKey() {
        // 禁用Dialog的返回键事件
        if (getDialog() != null) {
            // Returning true marks a back-key event as handled, so it does nothing; every other
            // key returns false and gets normal dialog handling.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // 禁用返回键
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();//获取窗口度量
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels,  getDialog().getWindow().getAttributes().height);
    }
}
