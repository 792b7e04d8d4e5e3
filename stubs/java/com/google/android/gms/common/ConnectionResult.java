// Stand-in for Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult):
// the error code and resolution that the GoogleApiClient stand-in hands to onConnectionFailed.
package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Unlike Play services' ConnectionResult, this offers no hasResolution() or
 * startResolutionForResult().
 */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INVALID_ACCOUNT = 5;
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;
    public static final int CANCELED = 13;
    public static final int TIMEOUT = 14;
    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
