// Stand-in for the Facebook SDK's login: signs in the account the system property
// stub.facebook.id names, and cancels when it is unset.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String id = System.getProperty("stub.facebook.id");
        if (id == null) {
            callback.onCancel();
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(id)));
        }
    }
}
