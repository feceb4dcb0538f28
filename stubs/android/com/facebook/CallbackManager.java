// Stand-in for the Facebook SDK's CallbackManager (the real SDK cannot be reached from this
// build). Only the members the app calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    /** No Facebook activity is ever started by the stand-in, so no result is ever handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
