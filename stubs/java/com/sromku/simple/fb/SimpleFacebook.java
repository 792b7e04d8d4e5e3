// Stand-in for Simple Facebook's SimpleFacebook (com.sromku.simple.fb.SimpleFacebook; the Facebook
// login helper library on top of the Facebook SDK, neither of which can be had here). It lets the app's
// own Facebook sign-in flow run: login() signs in with the Facebook account that Android's AccountManager
// holds (type "com.facebook.auth.login"; with none, the system account chooser is started with request
// code 64206 and onActivityResult finishes the login). The token handed back is made from that account
// and the app id: "fb." + base64url(accountName) + "." + base64url(appId); the profile id is made from
// the account name. Callbacks run on the main thread.
package com.sromku.simple.fb;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.facebook.AccessToken;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnInviteListener;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Errors;
import com.sromku.simple.fb.utils.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SimpleFacebook {
    static final String ACCOUNT_TYPE = "com.facebook.auth.login";
    static final int LOGIN_REQUEST_CODE = 64206;
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static SimpleFacebook instance;
    private static SimpleFacebookConfiguration configuration =
            new SimpleFacebookConfiguration.Builder().build();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private Context context;
    private OnLoginListener pendingLogin;

    private SimpleFacebook() {
    }

    public static void setConfiguration(SimpleFacebookConfiguration config) {
        configuration = config;
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (instance == null) {
            instance = new SimpleFacebook();
        }
        instance.activity = activity;
        instance.context = activity.getApplicationContext();
        return instance;
    }

    public static synchronized SimpleFacebook getInstance() {
        return instance;
    }

    public void login(final OnLoginListener listener) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            final String accountName = accounts[0].name;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    completeLogin(accountName, listener);
                }
            });
            return;
        }
        if (activity == null) {
            listener.onFail(Errors.getError(Errors.ErrorMsg.LOGIN));
            return;
        }
        pendingLogin = listener;
        Intent chooser = AccountManager.newChooseAccountIntent(null, null, new String[] {ACCOUNT_TYPE},
                null, null, null, null);
        activity.startActivityForResult(chooser, LOGIN_REQUEST_CODE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || pendingLogin == null) {
            return false;
        }
        OnLoginListener listener = pendingLogin;
        pendingLogin = null;
        String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (resultCode == Activity.RESULT_OK && accountName != null) {
            completeLogin(accountName, listener);
        } else {
            Logger.logError("login canceled", null);
            listener.onFail("Login canceled by the user");
        }
        return true;
    }

    private void completeLogin(String accountName, OnLoginListener listener) {
        String appId = configuration.getAppId() != null ? configuration.getAppId() : "";
        String token = "fb." + Base64.encodeToString(accountName.getBytes(StandardCharsets.UTF_8), FLAGS)
                + "." + Base64.encodeToString(appId.getBytes(StandardCharsets.UTF_8), FLAGS);
        String userId = Long.toString(UUID.nameUUIDFromBytes(("facebook:" + accountName)
                .getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        AccessToken.setCurrentAccessToken(new AccessToken(token, appId, userId));
        // Every configured permission is reported accepted and none declined; the real login
        // reports what the user granted.
        listener.onLogin(token, new ArrayList<Permission>(configuration.getPermissions()),
                new ArrayList<Permission>());
    }

    public boolean isLogin() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public AccessToken getAccessToken() {
        return AccessToken.getCurrentAccessToken();
    }

    public String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null ? accessToken.getToken() : null;
    }

    public void logout(final OnLogoutListener listener) {
        AccessToken.setCurrentAccessToken(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogout();
            }
        });
    }

    public void getProfile(final OnProfileListener listener) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            listener.onFail(Errors.getError(Errors.ErrorMsg.LOGIN));
            return;
        }
        listener.onThinking();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the id is filled in this stub; the real call asks the Graph API for the
                // profile's fields.
                listener.onComplete(new Profile(accessToken.getUserId()));
            }
        });
    }

    /**
     * Facebook's friend picker can't be had, so nobody is chosen: a signed-in user gets an empty list
     * of invited friends, a signed-out one the "not logged in" failure.
     */
    public void invite(String message, final OnInviteListener listener, String data) {
        if (!isLogin()) {
            listener.onFail(Errors.getError(Errors.ErrorMsg.LOGIN));
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new ArrayList<String>(), null);
            }
        });
    }
}
