// Stand-in for the Facebook SDK's FacebookException (the real SDK cannot be reached from this
// build). Only the members the app calls.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
