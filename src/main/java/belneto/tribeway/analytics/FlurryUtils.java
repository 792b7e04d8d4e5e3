/*
 * Maps non-negative counts and durations in seconds to fixed text buckets for analytics, and sends
 * events to FlurryAgent while echoing each event and its parameters to the local log. The count
 * converters all share bucketLabel, which picks a bucket by the thresholds 10, 50, 100 and 200 and
 * reads only the label array passed in. Durations use their own thresholds of 5, 10, 20 and 30.
 * Gender and pending count are static state written by setters.
 */
package belneto.tribeway.analytics;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.Gender;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtils {

    // All these ranges are left inclusive, right exclusive.

    public static final String[] rangeLabels =
        {"0-9", "10-49", "50-99", "100-199", "200+"};

    public static final String[] altRangeLabels =
        {"0-9", "10-49", "50-99", "100-199", "200+"};

    public static final String[] thirdRangeLabels =
        {"0-9", "10-49", "50-99", "100-199", "200+"};

    public static final String[] fourthRangeLabels =
        {"0-9", "10-49", "50-99", "100-199", "200+"};

    public static final String[] fifthRangeLabels =
        {"0-9", "10-49", "50-99", "100-199", "200+"};

    /**
     * Boundaries for toDurationLabel are 5, 10, 20 and 30 seconds, so 7 maps to "5-9" and exactly
     * 30 maps to "30+".
     */
    public static final String[] durationRangeLabels =
        {"0-4", "5-9", "10-19", "20-29", "30+"};

    private static Gender gender = null;

    /**
     * Holds -1 until setPendingCount stores a value.
     */
    private static int pendingCount = -1;

    public static String toRangeLabel(int length) {
        return bucketLabel(length, rangeLabels);
    }

    public static String toAltRangeLabel(int length) {
        return bucketLabel(length, altRangeLabels);
    }

    public static String toThirdRangeLabel(int length) {
        return bucketLabel(length, fourthRangeLabels);
    }

    public static String toFourthRangeLabel(int length) {
        return bucketLabel(length, fifthRangeLabels);
    }

    public static String toDurationLabel(int seconds) {
        if (seconds >= 0 && 5 > seconds) {
            return durationRangeLabels[0];
        } else if (5 <= seconds && 10 > seconds) {
            return durationRangeLabels[1];
        } else if (10 <= seconds && 20 > seconds) {
            return durationRangeLabels[2];
        } else if (20 <= seconds && 30 > seconds) {
            return durationRangeLabels[3];
        } else {
            return durationRangeLabels[4];
        }
    }

    public static void logEventDebug(String event, Map<String, String> params) {
        // A null map is printed as the word null, which lets logSimpleEvent reuse this method.
        Log2.logInfo("C57LOG_FUtils", "FlurryData - Event : " + event + " Params : "
            + ((params != null) ? params.toString() : null));
    }

    public static void logFlurryEvent(String event, HashMap<String, String> params) {
        // The event goes to Flurry first and is then mirrored to the debug log under the same
        // name.
        FlurryAgent.logEvent(event, params);
        logEventDebug(event, params);
    }

    public static void logSimpleEvent(String event) {
        FlurryAgent.logEvent(event);
        logEventDebug(event, null);
    }

    public static void setPendingCount(int count) {
        FlurryUtils.pendingCount = count;
    }

    public static void setGender(Gender val) {
        FlurryUtils.gender = val;
    }

    // Helper methods
    private static String bucketLabel(int length, String[] ranges) {
        // Negative input is reported at error level but still returns the first label instead of
        // throwing.
        if (length < 0) {
            Log2.logAtLevel("C57LOG_FUtils", "Conversion requested with negative length!", LogLevel.APP_LOG_LEVEL_ERROR);
            return ranges[0];
        }
        // Expects an array of at least five labels, indexed by bucket: 150 fails the first three
        // tests and returns ranges[3], and any value of 200 or more, up to Integer.MAX_VALUE,
        // returns ranges[4].
        if (length >= 0 && 10 > length) {
            return ranges[0];
        } else if (10 <= length && 50 > length) {
            return ranges[1];
        } else if (50 <= length && 100 > length) {
            return ranges[2];
        } else if (100 <= length && 200 > length) {
            return ranges[3];
        } else {
            return ranges[4];
        }
    }
}
