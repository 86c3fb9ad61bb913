// Stand-in for the Facebook SDK's LoginManager (sign-in service, plain stand-in): keeps the registered
// callback. logIn (the LoginButton's click) signs in this device's Facebook account: an id kept once per
// install, a new token made current (which notifies the trackers), then the LoginResult handed to the
// callback. logOut() clears the current token, which notifies the trackers.
package com.facebook.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.UUID;

public final class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logIn(Context context) {
        SharedPreferences account = context.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
        String userId = account.getString("userId", null);
        if (userId == null) {
            userId = "fb-" + UUID.randomUUID();
            account.edit().putString("userId", userId).apply();
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), context.getPackageName(), userId);
        AccessToken.setCurrentAccessToken(token);
        if (mCallback != null) {
            mCallback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
