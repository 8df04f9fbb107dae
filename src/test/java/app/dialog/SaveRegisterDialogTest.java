/*
 * Checks the dialog that shows a new account: the account and password lines with only the value
 * coloured, the status after the picture is saved, and login through the callback when jumpText is
 * clicked. A second test makes the save fail. show() builds the dialog on a fresh activity and
 * lets 500 ms of main-looper time pass, so posted work runs before the checks.
 */
package app.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.wancms.sdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveRegisterDialogTest {
    /**
     * The LoginCallback fills this with the username and password it receives; both stay null
     * until jumpText is clicked.
     */
    final String[] loggedIn = new String[2];
    /**
     * Folder on external storage where the picture is expected; reportsAFailedSave puts a plain
     * file at this path.
     */
    final File folder = new File(Environment.getExternalStorageDirectory(), "acmegames");

    SaveRegisterDialog show() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        SaveRegisterDialog dialog = new SaveRegisterDialog(activity, "player01", "pw123456", new LoginActivity.LoginCallback() {
            @Override
            public void login(String username, String password) {
                loggedIn[0] = username;
                loggedIn[1] = password;
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return dialog;
    }

    @Test
    public void showsTheAccountSavesItsPictureAndLogsIn() {
        SaveRegisterDialog dialog = show();

        assertEquals("账号：player01", dialog.accountText.getText().toString());
        assertEquals("密码：pw123456", dialog.passwordText.getText().toString());
        Spanned account = (Spanned) dialog.accountText.getText();
        // The colour span starts at index 3, just after the three-character label, so only the
        // account value is coloured.
        assertEquals(3, account.getSpanStart(account.getSpans(0, account.length(), ForegroundColorSpan.class)[0]));
        assertEquals("图片保存成功", dialog.statusText.getText().toString());
        assertTrue(new File(folder, "acmegames注册图Security1.jpg").length() > 0);

        dialog.jumpText.performClick();
        assertArrayEquals(new String[]{"player01", "pw123456"}, loggedIn);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void reportsAFailedSave() throws Exception {
        // With a file already at the folder's path, no directory can be made there, so the picture
        // save has to fail.
        assertTrue(folder.createNewFile());
        assertEquals("图片保存失败", show().statusText.getText().toString());
    }
}
