// Stand-in for the Facebook SDK's LoginResult (the real SDK cannot be reached from this build).
// Only the members the app calls; the stand-in never produces one.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    private LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
