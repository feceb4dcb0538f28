// Stand-in for the Facebook SDK's AccessToken (the real SDK cannot be reached from this build).
// Only the type is used; the stand-in never issues a token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }
}
