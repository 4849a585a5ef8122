// Stand-in for the Facebook SDK's LoginManager: logs in the device's first account of type com.facebook.auth.login, or cancels without one.
package com.facebook.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Unlike the Facebook SDK, which opens a login screen and reports later through the
     * CallbackManager, this stub calls the callback at once and ignores the permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length == 0) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(ACCOUNT_TYPE + ":" + accounts[0].name, accounts[0].name);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
