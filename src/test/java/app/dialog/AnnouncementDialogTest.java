/*
 * Shows the announcement dialog with its text passed as the content argument. It checks that the
 * dialog displays that text at full screen width, is not cancelled by a touch outside or by Back,
 * and reports its close button through the callback exactly once.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {

    @Test
    public void showsTheTextClosesThroughTheCallbackAndSwallowsBack() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AnnouncementDialog dialog = new AnnouncementDialog();
        Bundle bundle = new Bundle();
        bundle.putString("content", "今晚十点停服维护");
        dialog.setArguments(bundle);
        // A one-element array lets the anonymous callback count calls, because a local it captures
        // must be effectively final.
        final int[] closed = {0};
        dialog.setCloseCallback(new AnnouncementDialog.CloseCallback() {
            @Override
            public void onClose() {
                closed[0]++;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "announcement");
        // Idling the main looper runs the pending fragment transaction, so the dialog exists and
        // is showing before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.getDialog().isShowing());
        assertFalse(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());
        assertEquals("今晚十点停服维护", dialog.messageText.getText().toString());
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        assertEquals(dm.widthPixels, dialog.getDialog().getWindow().getAttributes().width);

        // A full press is sent, key down and then key up, because Dialog acts on Back when the key
        // is released.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());

        dialog.closeButton.performClick();
        assertEquals(1, closed[0]);
    }
}
