// Stand-in for the Facebook SDK's LoginManager (the real SDK calls Facebook's servers, which no
// run of this build may reach). Only the members the app calls; a login always ends in onError,
// never in success.
package com.facebook.login;

import android.support.v4.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (callback != null) {
            callback.onError(new FacebookException("Facebook is not reachable from this build"));
        }
    }

    /** Nobody is ever signed in with the stand-in, so there is nothing to sign out. */
    public void logOut() {
    }
}
