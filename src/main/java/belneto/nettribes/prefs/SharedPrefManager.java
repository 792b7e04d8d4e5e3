/*
 * Keeps small pieces of app state in Android SharedPreferences, each group in its own named
 * preferences file. The groups are launch counters and time limits for the add-friends and
 * help-overlay screens, install and campaign data, the home-view choice, the last user location,
 * help box counts, popup flags, pending camera-capture details and a clock offset. Every method is
 * static and opens its file on each call, so callers share state only through those files, and
 * every write is committed synchronously. For add-friends, server limits are cached, each read
 * counts a launch, and a clear restarts the count and timestamp.
 */
package belneto.nettribes.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;

import jalvivan.c57server.api.model.AddFriendsDisplaySettings;
import jalvivan.c57server.api.model.ClientHomeView;
import jalvivan.c57server.api.model.UserLocationReportInfo;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.info.AddFriendsDisplayInfo;
import belneto.nettribes.info.CameraClickedInfo;
import belneto.nettribes.info.DontShowAgainInfo;
import belneto.nettribes.info.FeatureFlags;
import belneto.nettribes.uicontroller.NApplication;

import java.util.Date;

/**
 * Has no fields, so the named preference files are the only state these helpers share.
 */
public class SharedPrefManager {

    /**
     * Reads the add-friends display state and counts this call as one launch. The returned launch
     * count is the value before the increment, so the very first call returns 0 and stores 1.
     * Until cacheAddFriendsDisplaySettings has stored server values, the limits fall back to 5
     * launches and one day.
     */
    public static AddFriendsDisplayInfo getAddFriendsDisplayInfo(
            NApplication context) {
        Log2.logDebug("C57LOGModule10SharedPrefManager", "Enter getAddFriendsDisplayInfo");

        AddFriendsDisplayInfo addFriendsDisplayInfo = null;
        SharedPreferences prefs = context.getSharedPreferences(
                "displayAddFriends", Context.MODE_PRIVATE);
        // The editor's staged writes are not visible to prefs reads until commit, so the count
        // read below is the stored value, not the staged one.
        Editor editor = prefs.edit();
        int numLaunches = 0, maxLaunches = 5;
        long timestamp = 0, maxTimeDiff = 0;
        // The timestamp is seeded only when absent, so elapsed time is measured from the first
        // read or from the last clearAddFriendsDisplayInfo, not from the latest launch.
        if (!prefs.contains("displayAddFriendsTimestamp")) {
            timestamp = new Date().getTime();
            editor.putLong("displayAddFriendsTimestamp", timestamp);
        } else {
            // The default here cannot be used, because contains() has just confirmed the key
            // exists.
            timestamp = prefs.getLong("displayAddFriendsTimestamp",
                    new Date().getTime());
        }

        numLaunches = prefs.getInt("displayAddFriendsNumLaunches", 0);
        maxLaunches = prefs.getInt("displayAddFriendsMaxLaunches", 5);
        // Default maximum time difference is one day in milliseconds
        maxTimeDiff = prefs.getLong("displayAddFriendsMaxTimeDiff", 86400000L);
        // Example: a stored count of 3 writes 4, while the returned info still carries 3.
        int launchCount = numLaunches + 1;
        editor.putInt("displayAddFriendsNumLaunches",
                launchCount);
        // A single commit persists the seeded timestamp and the new count together.
        editor.commit();
        addFriendsDisplayInfo = new AddFriendsDisplayInfo();
        addFriendsDisplayInfo.setNumLaunches(numLaunches);
        addFriendsDisplayInfo.setLastDisplayed(timestamp);
        addFriendsDisplayInfo.setMaxLaunches(maxLaunches);
        addFriendsDisplayInfo.setMaxTimeDiff(maxTimeDiff);
        Log2.logDebug("C57LOGModule10SharedPrefManager",
                "Exit getAddFriendsDisplayInfo: return values: num launches: " +
                numLaunches + "  timestamp: " +
                timestamp + "   max launches: " +
                maxLaunches + "   maxtimediff: " +
                maxTimeDiff);
        return addFriendsDisplayInfo;
    }

    /**
     * Same read-and-count pattern as getAddFriendsDisplayInfo, but on the displayHelpOverlay file
     * and with different defaults.
     */
    public static HelpOverlayDisplayInfo getHelpOverlayDisplayInfo(
            NApplication context) {
        Log2.logDebug("C57LOGModule10SharedPrefManager", "Enter getHelpOverlayDisplayInfo");

        HelpOverlayDisplayInfo helpOverlayDisplayInfo = null;
        SharedPreferences prefs = context.getSharedPreferences(
                "displayHelpOverlay", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        int numLaunches = 0, maxLaunches = 1;
        long timestamp = 0, maxTimeDiff = 0;
        if (!prefs.contains("displayHelpOverlayTimestamp")) {
            timestamp = new Date().getTime();
            editor.putLong("displayHelpOverlayTimestamp", timestamp);
        } else {
            timestamp = prefs.getLong("displayHelpOverlayTimestamp",
                    new Date().getTime());
        }

        // With no stored count the default is 5, so a first call returns 5 and stores 6. After
        // clearHelpOverlayDisplayInfo the stored 0 is read instead.
        numLaunches = prefs.getInt("displayHelpOverlayNumLaunches", 5);
        maxLaunches = prefs.getInt("displayHelpOverlayMaxLaunches", 5);
        // The value is read before the default below is staged. On the first call the returned
        // limit is therefore 0, and later calls return the stored 60000 ms (one minute).
        maxTimeDiff = prefs.getLong("displayHelpOverlayMaxTimeDiff", 0);
        // The one-minute limit is written only when the key is absent, so a value already stored
        // is never overwritten here.
        if (!prefs.contains("displayHelpOverlayMaxTimeDiff")) {
            editor.putLong("displayHelpOverlayMaxTimeDiff", 60000);
        }
        editor.putInt("displayHelpOverlayNumLaunches",
                numLaunches + 1);
        editor.commit();
        helpOverlayDisplayInfo = new HelpOverlayDisplayInfo();
        helpOverlayDisplayInfo.setNumLaunches(numLaunches);
        helpOverlayDisplayInfo.setLastDisplayed(timestamp);
        helpOverlayDisplayInfo.setMaxLaunches(maxLaunches);
        helpOverlayDisplayInfo.setMaxTimeDiff(maxTimeDiff);
        Log2.logDebug("C57LOGModule10SharedPrefManager",
                "Exit helpOverlayDisplayInfo: return values: num launches: " +
                numLaunches + "  timestamp: " +
                timestamp + "   max launches: " +
                maxLaunches + "   maxtimediff: " +
                maxTimeDiff);
        return helpOverlayDisplayInfo;
    }

    /**
     * Restarts the add-friends cycle: the timestamp becomes now and the count becomes 0. The
     * cached server limits stay in place, whereas resetAddFriendsSettings removes every key in the
     * file.
     */
    public static void clearAddFriendsDisplayInfo(NApplication context) {
        Log2.logDebug("C57LOGModule10SharedPrefManager", "Enter clearAddFriendsDisplayInfo");

        SharedPreferences prefs = context.getSharedPreferences(
                "displayAddFriends", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong("displayAddFriendsTimestamp", new Date().getTime());
        editor.putInt("displayAddFriendsNumLaunches", 0);
        editor.commit();
    }

    /**
     * Writing 0 explicitly matters here, because an absent count would otherwise read back as 5 in
     * getHelpOverlayDisplayInfo.
     */
    public static void clearHelpOverlayDisplayInfo(NApplication context) {
        Log2.logDebug("C57LOGModule10SharedPrefManager", "Enter clearAddFriendsDisplayInfo");

        SharedPreferences prefs = context.getSharedPreferences(
                "displayHelpOverlay", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong("displayHelpOverlayTimestamp", new Date().getTime());
        editor.putInt("displayHelpOverlayNumLaunches", 0);
        editor.commit();
    }

    /**
     * Stores the server-supplied add-friends limits in the same file that getAddFriendsDisplayInfo
     * reads. displaySettings must not be null, because the log line calls its getters before
     * anything is written.
     */
    public static void cacheAddFriendsDisplaySettings(NApplication context,
                                               AddFriendsDisplaySettings displaySettings) {
        Log2.logDebug("C57LOGModule10SharedPrefManager",
                "Enter cacheDisplayAddFriendsSettings : " +
                displaySettings.getClicksToContactView()+"  "+displaySettings.getContactViewPeriod()+"  "+displaySettings.getLaunchImageuri()+"  "+displaySettings.getResyncPeriod()+"   "+displaySettings.getClientHomeView());
        SharedPreferences prefs = context.getSharedPreferences(
                "displayAddFriends", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The period is treated as minutes and stored in milliseconds. For example, 30 becomes 30
        // * 60 * 1000 = 1,800,000.
        editor.putLong("displayAddFriendsMaxTimeDiff",
                (displaySettings.getContactViewPeriod() * 60 * 1000));
        editor.putInt("displayAddFriendsMaxLaunches",
                displaySettings.getClicksToContactView());
        editor.commit();
        // The home view is cached in a separate file. A null home view fails there when getValue()
        // is called on it.
        cacheClientHomeViewSettings(context,displaySettings.getClientHomeView());
    }

    /**
     * Stores the enum's string value, which getClientHomeViewSettings maps back to a constant.
     */
    public static void cacheClientHomeViewSettings(NApplication context,
                                            ClientHomeView nClientHomeView) {
        Log2.logDebug("C57LOGModule10SharedPrefManager", "enter cacheClientHomeViewSettings");
        SharedPreferences prefs = context.getSharedPreferences(
                "clientHomeView", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("clientHomeViewPage", nClientHomeView.getValue());
        editor.commit();
    }

    /**
     * Removes the cached limits as well as the counter, so the next read falls back to 5 launches
     * and one day and seeds a new timestamp.
     */
    public static void resetAddFriendsSettings(NApplication context) {
        clearAddFriendsSettings(context);
    }

    /**
     * Reads false until markInstallReported runs, and false again after clearInstallReported.
     */
    public static boolean isInstallReported(Context context) {
        boolean isReported = false;
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        // Absent key and explicit false both give false, so the caller cannot tell "never
        // reported" from "cleared".
        isReported = prefs.getBoolean("installReportStatus", false);
        return isReported;
    }

    public static void markInstallReported(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("installReportStatus", true);
        editor.commit();
    }

    /**
     * The flag lives in the clientchoice file. No method here sets it back to false.
     */
    public static void setBoostInfoShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("clientchoice",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("boostInfoShow",true);
        editor.commit();
    }

    public static boolean isBoostInfoShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("clientchoice",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("boostInfoShow",false);
    }

    /**
     * This sets type of install being done
     */
    public static void setInstallType(Context context) {
        // Only ever writes true, so isInstallType reads false until this has run once.
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("installType",true);
        editor.commit();
    }

    public static boolean isInstallType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("installType",false);
    }

    public static void clearInstallReported(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("installReportStatus", false);
        editor.commit();
    }

    /**
     * Each campaign getter returns null until saveCampaign has stored that value.
     */
    public static String getCampaignName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        return prefs.getString("campaignName", null);
    }

    public static String getCampaignSource(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        return prefs.getString("campaignSource", null);
    }

    public static String getCampaignMedium(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        return prefs.getString("campaignMedium", null);
    }

    /**
     * All three campaign values are written in one commit, so a reader sees either the old set or
     * the new set.
     */
    public static void saveCampaign(Context context, String name,
                             String source, String medium) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("campaignName", name);
        editor.putString("campaignMedium", medium);
        editor.putString("campaignSource", source);
        editor.commit();
    }

    /**
     * The login type shares the installReport file with the install flags and campaign values, and
     * reads null until saveLoginType runs.
     */
    public static String getLoginType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        return prefs.getString("loginType", null);
    }

    public static void saveLoginType(Context context, String loginType) {
        SharedPreferences prefs = context.getSharedPreferences("installReport",
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("loginType", loginType);
        editor.commit();
    }

    /**
     * Maps the stored string back to a constant, defaulting to GALLERY. Only GALLERY and TRAILS
     * are recognised. For example, a stored TRAILS value returns TRAILS, while any other string,
     * or no value at all, returns GALLERY.
     */
    public static ClientHomeView getClientHomeViewSettings(NApplication context) {
        Log2.logDebug("C57LOGModule10SharedPrefManager", "enter getClientHomeViewSettings");
        ClientHomeView clientHomeViewSettings = ClientHomeView.GALLERY;
        SharedPreferences prefs = context.getSharedPreferences(
                "clientHomeView", Context.MODE_PRIVATE);
        String clientHomeViewValue = prefs.getString("clientHomeViewPage", ClientHomeView.GALLERY.getValue());
        if(ClientHomeView.GALLERY.getValue().equals(clientHomeViewValue)) {
            clientHomeViewSettings = ClientHomeView.GALLERY;
        } else if (ClientHomeView.TRAILS.getValue().equals(clientHomeViewValue)) {
            clientHomeViewSettings = ClientHomeView.TRAILS;
        }
        return clientHomeViewSettings;
    }

    /**
     * clear() followed by commit removes every key in the displayAddFriends file, including the
     * timestamp, the count and both cached limits.
     */
    private static void clearAddFriendsSettings(NApplication context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "displayAddFriends", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Returns null until saveUserLocation has stored both coordinates, so callers must handle
     * null.
     */
    public static UserLocationReportInfo getUserLocationReport(Context context){
        UserLocationReportInfo userLocationReport = null;
        SharedPreferences prefs = context.getSharedPreferences(
                "userLocationLog", Context.MODE_PRIVATE);
        // Coordinates are stored as raw double bits; Long.MAX_VALUE marks "not saved"
        Long latitude = prefs.getLong("userLocationLatitude",Long.MAX_VALUE);
        Long longitude = prefs.getLong("userLocationLongitude",Long.MAX_VALUE);
        // The timestamp is the time the location was saved, not when the position was measured.
        Long timestamp = prefs.getLong("userLocationTimestamp",0);
        // Both coordinates must be present. If only one were stored, the location would be
        // reported as absent.
        if (!latitude.equals(Long.MAX_VALUE) && !longitude.equals(Long.MAX_VALUE)) {
            // longBitsToDouble reverses doubleToRawLongBits exactly, so the same double values
            // come back.
            double lat = Double.longBitsToDouble(latitude);
            double lng = Double.longBitsToDouble(longitude);
            userLocationReport = new UserLocationReportInfo(lat, lng, "", timestamp);
        }
        return userLocationReport;
    }

    /**
     * SharedPreferences has no double type, so each coordinate is stored as the raw 64-bit pattern
     * of the double in a long slot.
     */
    public static void saveUserLocation(Context context, double lat, double lng){
        Long timestamp = new Date().getTime();
        SharedPreferences prefs = context.getSharedPreferences("userLocationLog", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong("userLocationLatitude",Double.doubleToRawLongBits(lat));
        editor.putLong("userLocationLongitude",Double.doubleToRawLongBits(lng));
        editor.putLong("userLocationTimestamp",timestamp);
        editor.commit();
    }

    /**
     * Saves a count under its own key in helpOverlaySetting. getHelpTouchToPoint reads 0 until
     * this has run.
     */
    public static void saveHelpTouchToPoint(Context context, int boxCount){
        SharedPreferences prefs = context.getSharedPreferences("helpOverlaySetting", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("helpTouchToPoint",boxCount);
        editor.commit();
    }

    public static int getHelpTouchToPoint(Context context){
        int boxCount = 0;
        SharedPreferences prefs = context.getSharedPreferences("helpOverlaySetting", Context.MODE_PRIVATE);
        boxCount = prefs.getInt("helpTouchToPoint", 0);
        return boxCount;
    }

    /**
     * Same scheme as saveHelpTouchToPoint, under a separate key in the same file.
     */
    public static void saveHelpModifyCoverImage(Context context, int boxCount){
        SharedPreferences prefs = context.getSharedPreferences("helpOverlaySetting", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("helpModifyCoverImage",boxCount);
        editor.commit();
    }

    public static int getHelpModifyCoverImage(Context context){
        int boxCount = 0;
        SharedPreferences prefs = context.getSharedPreferences("helpOverlaySetting", Context.MODE_PRIVATE);
        boxCount = prefs.getInt("helpModifyCoverImage", 0);
        return boxCount;
    }

    /**
     * Writes the flag into the displayHelpOverlay file, alongside the help-overlay launch
     * counters.
     */
    public static void disableOverlay(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                "displayHelpOverlay", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("isOverlayNeeded", false);
        editor.commit();
    }

    /**
     * Returns false without opening any preference file.
     */
    public static boolean isOverlayNeeded(Context context){
        return false;
    }

    /**
     * dontShowAgainInfo must not be null. Both flags are committed together.
     */
    public static void saveDontShowAgainSettings(Context context, DontShowAgainInfo dontShowAgainInfo){
        SharedPreferences prefs = context.getSharedPreferences("dontShowAgainSetting", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("interactionFlowInfoPopup",dontShowAgainInfo.isInteractionFlow());
        editor.putBoolean("tribeStartFlowInfoPopup",dontShowAgainInfo.isStartTribeFlow());
        editor.commit();
    }

    /**
     * Each flag reads false until saveDontShowAgainSettings has stored true for it.
     */
    public static DontShowAgainInfo getDontShowAgainSettings(Context context){
        DontShowAgainInfo dontShowAgainInfo = new DontShowAgainInfo();
        SharedPreferences prefs = context.getSharedPreferences("dontShowAgainSetting", Context.MODE_PRIVATE);
        dontShowAgainInfo.setInteractionFlow(prefs.getBoolean("interactionFlowInfoPopup", false));
        dontShowAgainInfo.setStartTribeFlow(prefs.getBoolean("tribeStartFlowInfoPopup", false));
        return dontShowAgainInfo;
    }

    /**
     * Flags one through nine are written in order to the nine keys below. These key names are the
     * only link between a flag's number and the entry it controls.
     */
    public static void saveNewHelpOverlaySettings(Context context, FeatureFlags featureFlags){
        SharedPreferences prefs = context.getSharedPreferences("newHelpOverlaySettings", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("chatConversationEntry",featureFlags.isFlagOne());
        editor.putBoolean("chatFullImageViewEntry",featureFlags.isFlagTwo());
        editor.putBoolean("messageSendRcv",featureFlags.isFlagThree());
        editor.putBoolean("imageSendRcv",featureFlags.isFlagFour());
        editor.putBoolean("tribeHomeEntry",featureFlags.isFlagFive());
        editor.putBoolean("postHomeEntry",featureFlags.isFlagSix());
        editor.putBoolean("addPicturesEntry",featureFlags.isFlagSeven());
        editor.putBoolean("tribePointOverlayCLient",featureFlags.isFlagEight());
        editor.putBoolean("tribePointOverlayHost",featureFlags.isFlagNine());
        editor.commit();
    }

    public static FeatureFlags getNewHelpOverlaySettings(Context context){
        // Saved values are not read; every entry is reported as enabled
        return (new FeatureFlags(true));
    }

    /**
     * Records the state of a camera capture so that getCameraClickDetails can rebuild it later.
     */
    public static void saveCameraClickDetails(Context context, CameraClickedInfo cameraClickedInfo) {
        SharedPreferences prefs = context.getSharedPreferences("cameraClickDetails", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The URI is written only when present. A null URI leaves any previously stored URI in the
        // file.
        if(null!=cameraClickedInfo.getFileUri()) {
            editor.putString("cameraPictureUri", cameraClickedInfo.getFileUri().toString());
        }
        editor.putBoolean("cameraPictureClicked",cameraClickedInfo.isIntentThrown());
        editor.putString("chatonConvId", cameraClickedInfo.getConvId());
        editor.putInt("chatonConvType", cameraClickedInfo.getConversationType());
        editor.putString("postId", cameraClickedInfo.getPostId());
        editor.commit();
    }

    /**
     * Missing values come back as null, false or 0. Because this only reads, the stored details
     * stay until they are overwritten.
     */
    public static CameraClickedInfo getCameraClickDetails(Context context) {
        CameraClickedInfo cameraClickedInfo = new CameraClickedInfo();
        SharedPreferences prefs = context.getSharedPreferences("cameraClickDetails", Context.MODE_PRIVATE);
        String fileUriString = prefs.getString("cameraPictureUri",null);
        boolean isIntentThrown = prefs.getBoolean("cameraPictureClicked",false);
        String convId = prefs.getString("chatonConvId",null);
        int conversationType = prefs.getInt("chatonConvType",0);
        String postId = prefs.getString("postId", null);
        // The URI is restored only when the capture flag is true, so a leftover URI from an
        // earlier capture is ignored once the flag has been saved as false.
        if(isIntentThrown && null !=fileUriString) {
            cameraClickedInfo.setFileUri(Uri.parse(fileUriString));
        }
        cameraClickedInfo.setIntentThrown(isIntentThrown);
        cameraClickedInfo.setConvId(convId);
        cameraClickedInfo.setConversationType(conversationType);
        cameraClickedInfo.setPostId(postId);
        return cameraClickedInfo;
    }
    /**
     * Stores a local/server timestamp pair. A zero in either value is treated as missing and
     * leaves the earlier pair unchanged.
     */
    public static void saveClockDrift(Context context, long localTimestamp, long serverTimestamp){
        if(0L != localTimestamp && 0L != serverTimestamp) {
            SharedPreferences prefs = context.getSharedPreferences("clockDriftDetails", Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putLong("localTimestamp",localTimestamp);
            editor.putLong("serverTimestamp", serverTimestamp);
            editor.commit();
        }
    }
    /**
     * Returns local minus server, which is positive when the local clock is ahead. For example,
     * local 1,000,500 and server 1,000,000 give 500. With nothing stored, both values default to 0
     * and the result is 0.
     */
    public static long getClockDrift(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("clockDriftDetails", Context.MODE_PRIVATE);
        long localTimeStamp = prefs.getLong("localTimestamp",0L);
        long serverTimeStamp = prefs.getLong("serverTimestamp",0L);
        return localTimeStamp - serverTimeStamp;
    }
}
