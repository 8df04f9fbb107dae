/*
 * Shows the stop notice on a fresh activity and checks that both the dialog and its content view
 * are on screen.
 */
package app.dialog;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StopDialogTest {

    @Test
    public void showsTheStopNotice() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        StopDialog dialog = new StopDialog(activity);
        dialog.show();
        assertTrue(dialog.isShowing());
        // isShown requires the view and all its parents to be visible and attached, which is more
        // than the dialog being open.
        assertTrue(dialog.contentView.isShown());
    }
}
