package com.wancms.sdk.ui;

/** The SDK's login screen is not among these files; the screens use only its callback, which the game hands in. */
public class LoginActivity {

    public interface LoginCallback {
        void login(String username, String password);
    }
}
