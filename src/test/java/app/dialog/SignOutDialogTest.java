/*
 * Checks each button of the sign-out dialog, shown on a fresh activity after the SDK manager is
 * built so the agent string is loaded. The box image opens a web page carrying the agent, or
 * starts the box app once one is installed. Strategy and cancel close the dialog, and exit
 * recycles the SDK and calls System.exit(0).
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;

import com.wancms.sdk.WancmsSDKAppService;
import com.wancms.sdk.WancmsSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class SignOutDialogTest {
    FragmentActivity activity;
    SignOutDialog dialog;

    @Before
    public void show() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // Builds the manager so the agent is read from resources; ag=default in the expected URL
        // is that value here.
        WancmsSDKManager.getInstance(activity);
        dialog = new SignOutDialog(activity);
        dialog.show();
    }

    @Test
    public void viewsTheBoxPageWithTheAgentAndCloses() {
        dialog.boxImage.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://sdk.acmegames.example/cdcloud/welcome/box?ag=default", intent.getDataString());

        dialog.strategyButton.performClick();
        assertFalse(dialog.isShowing());
        // Shown again because strategy closed it, so cancel is checked on a showing dialog.
        dialog.show();
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void opensTheInstalledBox() {
        ComponentName box = new ComponentName("com.yswl999.gamebox", "com.yswl999.gamebox.Main");
        // Registering an activity with a MAIN/LAUNCHER filter for that package makes it count as
        // installed with a launcher entry. The click then starts it instead of a web page.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(box);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(box, launcher);

        dialog.boxImage.performClick();
        assertEquals(box, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void recyclesTheSdkAndExits() {
        // Turns System.exit into a SecurityException that carries the status, so the test JVM
        // keeps running. The empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        String exit = null;
        try {
            dialog.exitButton.performClick();
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // Removed in finally so it cannot affect later tests.
            System.setSecurityManager(null);
        }
        assertEquals("exit 0", exit);
        // Both statics being null shows that the exit button recycled the SDK before exiting.
        assertNull(WancmsSDKManager.instance);
        assertNull(WancmsSDKAppService.agent);
    }
}
