// Stand-in for the Facebook SDK's GraphRequest (the real SDK cannot be reached from this build).
// Only the members the app calls; a request never reaches Facebook and completes with no data.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
    }

    /** Facebook is not reachable: completes at once with no user object. */
    public void executeAsync() {
        callback.onCompleted(null, new GraphResponse());
    }
}
