/*
 * Runs each screen the way a game's activity would and prints what it shows instead of asserting.
 * GameActivity adds the server list and shows the announcement on create, closes the announcement
 * from its callback, and takes the register dialog's login. run starts SdkServer on a free port
 * and points the server system property at it. It then waits for the first page and walks through
 * the register, sign-out and stop dialogs in turn.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import app.dialog.AnnouncementDialog;
import app.dialog.SaveRegisterDialog;
import app.dialog.ServerFragment;
import app.dialog.SignOutDialog;
import app.dialog.StopDialog;
import com.sun.net.httpserver.HttpServer;
import com.wancms.sdk.WancmsSDKManager;
import com.wancms.sdk.domain.ServerResult;
import com.wancms.sdk.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubs.SdkServer;

/** Example, not a test: a game's activity showing each screen, with Robolectric as the host. See README. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    public static class GameActivity extends FragmentActivity implements AnnouncementDialog.CloseCallback, LoginActivity.LoginCallback {
        public AnnouncementDialog announcement = new AnnouncementDialog();
        public ServerFragment servers = new ServerFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Built before any screen, so the agent string is loaded for the sign-out dialog
            // later.
            WancmsSDKManager.getInstance(this);
            // commit only schedules the add, unlike commitNow in the tests, so the fragment starts
            // loading once the main looper runs.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, servers).commit();
            Bundle bundle = new Bundle();
            bundle.putString("content", "新服「双线6服」今日10:00开启，欢迎体验！");
            announcement.setArguments(bundle);
            announcement.setCloseCallback(this);
            announcement.show(getSupportFragmentManager(), "announcement");
        }

        @Override
        public void onClose() {
            announcement.dismiss();
        }

        @Override
        public void login(String username, String password) {
            System.out.println("Game logs in as " + username);
        }
    }

    @Test
    public void run() throws Exception {
        HttpServer server = SdkServer.start(0);
        System.setProperty("wancms.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        // No executor override is set here, so the loop polls up to 50 times at 100 ms, about 5 s.
        // It idles the looper each round to deliver the result and stops as soon as a row arrives.
        for (int i = 0; i < 50 && game.servers.servers.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Announcement: " + game.announcement.messageText.getText());
        // Goes through the close callback, whose onClose dismisses the announcement.
        game.announcement.closeButton.performClick();
        for (ServerResult.ListsBean bean : game.servers.servers) {
            System.out.println("Server: " + bean.getDay() + " " + bean.getHour() + " " + bean.getServername());
        }

        // The activity is both the context and the login callback, so clicking jumpText reaches
        // its login method.
        SaveRegisterDialog register = new SaveRegisterDialog(game, "player01", "pw123456", game);
        register.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println(register.accountText.getText() + " " + register.passwordText.getText() + ": " + register.statusText.getText());
        for (File file : new File(Environment.getExternalStorageDirectory(), "acmegames").listFiles()) {
            System.out.println("Picture: " + file);
        }
        register.jumpText.performClick();

        SignOutDialog signOut = new SignOutDialog(game);
        signOut.show();
        signOut.boxImage.performClick();
        // Robolectric only records the started intent, so its data string shows the page that
        // would open.
        System.out.println("Sign-out box opens: " + shadowOf(game).getNextStartedActivity().getDataString());
        signOut.cancelButton.performClick();

        StopDialog stop = new StopDialog(game);
        stop.show();
        System.out.println("Stop notice: " + ((TextView) stop.contentView).getText());
        server.stop(0);
    }
}
