// Stand-in for the Facebook SDK's FacebookSdk (the real SDK talks to Facebook's servers, which no
// run of this build may reach). Only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** Nothing to set up: the stand-in never contacts Facebook. */
    public static void sdkInitialize(Context context) {
    }
}
