/*
 * Holds one GoogleApiClient reference that callers store with setGoogleObject and read back with
 * getGoogleObject.
 */
package velvatra.in.velvatra.helper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleHelper {

    public GoogleApiClient mGoogleApiClient;

    public void setGoogleObject(GoogleApiClient obj) {
        mGoogleApiClient = obj;
    }

    public GoogleApiClient getGoogleObject() {
        return mGoogleApiClient;
    }
}
