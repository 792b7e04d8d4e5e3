// Stand-in for Simple Facebook's Logger (com.sromku.simple.fb.utils.Logger; the Facebook login helper
// library, which can't be had here): its debug switch; with it on, failures are logged with their stack.
package com.sromku.simple.fb.utils;

import android.util.Log;

public class Logger {
    public static boolean DEBUG_WITH_STACKTRACE = false;

    public static void logError(String message, Throwable throwable) {
        if (DEBUG_WITH_STACKTRACE) {
            Log.e("SimpleFacebook", message, throwable);
        } else {
            Log.e("SimpleFacebook", message);
        }
    }
}
