// Stand-in for Flurry Analytics (com.flurry.android.FlurryAgent): Flurry's service can't be had here.
// It accepts the calls the app makes and keeps the session and timed events in memory; it sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry's own agent reports sessions, events and errors to Flurry's servers, but this stub only
 * writes them as debug lines to the Android log, and onError drops the exception it is given.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled = true;
    private static String userId;
    private static int sessions;
    private static final Map<String, Long> timedEvents = new HashMap<String, Long>();

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        sessions++;
        log("session start " + apiKey + " (" + sessions + " open)");
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
        log("session end (" + sessions + " open)");
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null, false);
    }

    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId, null, timed);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        logEvent(eventId, parameters, false);
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
        if (timed) {
            timedEvents.put(eventId, System.currentTimeMillis());
        }
        log("event " + eventId + (parameters != null ? " " + parameters : "") + (timed ? " (timed)" : "")
                + (userId != null ? " user " + userId : ""));
    }

    public static void endTimedEvent(String eventId) {
        endTimedEvent(eventId, null);
    }

    public static synchronized void endTimedEvent(String eventId, Map<String, String> parameters) {
        Long start = timedEvents.remove(eventId);
        log("end event " + eventId + (parameters != null ? " " + parameters : "")
                + (start != null ? " after " + (System.currentTimeMillis() - start) + " ms" : ""));
    }

    public static void onError(String errorId, String message, Throwable exception) {
        log("error " + errorId + ": " + message);
    }

    private static void log(String text) {
        if (logEnabled) {
            Log.d(TAG, text);
        }
    }
}
