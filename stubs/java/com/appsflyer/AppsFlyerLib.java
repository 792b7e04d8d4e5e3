// Stand-in for the AppsFlyer attribution SDK (com.appsflyer.AppsFlyerLib, its old static API):
// the service can't be had here. It accepts the tracking calls and only logs them; it sends nothing.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";

    private AppsFlyerLib() {
    }

    public static void sendTracking(Context context) {
        Log.d(TAG, "launch tracked for " + context.getPackageName());
    }

    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.d(TAG, "event " + eventName + " (" + eventValue + ") tracked for " + context.getPackageName());
    }
}
