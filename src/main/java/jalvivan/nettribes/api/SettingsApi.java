/*
 * Declares reads and saves for misc, privacy, system, rating and account settings, plus AEC
 * calibration and sync requests. Misc, privacy and system settings each have a default getter
 * beside the current one, and misc also has a server copy. savePrivacySettings and
 * saveSystemSettings return a settings object, while the other saves return nothing.
 */
package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.AddFriendsDisplaySettings;
import jalvivan.c57server.api.model.AecCalibrationParams;
import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.nettribes.api.model.AccountSettings;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import jalvivan.nettribes.api.model.MiscSettings;
import jalvivan.nettribes.api.model.PrivacySettings;
import jalvivan.nettribes.api.model.RatingSettings;
import jalvivan.nettribes.api.model.ServerSyncReqd;
import jalvivan.nettribes.api.model.SystemSettings;

public interface SettingsApi {
    boolean isSettingsSynced();

    /* --- Misc settings --- */
    MiscSettings getMiscSettings();

    MiscSettings getServerMiscSettings();

    MiscSettings getDefaultMiscSettings();

    /* --- Privacy settings --- */
    PrivacySettings getPrivacySettings();

    PrivacySettings getDefaultPrivacySettings();

    PrivacySettings savePrivacySettings(PrivacySettings settings);

    /* --- System settings --- */
    SystemSettings saveSystemSettings(SystemSettings settings);

    SystemSettings getSystemSettings();

    SystemSettings getDefaultSystemSettings();

    /* --- Add-friends / rating settings --- */
    RatingSettings getRatingSettings();

    AddFriendsDisplaySettings getAddFriendsDisplaySettings();

    /* --- AEC calibration --- */
    AecCalibrationParams fetchAecCalibration(String sessionId, String deviceModel,
            String manufacturer, String userId);

    /**
     * Takes the same AecCalibrationParams type that fetchAecCalibration returns; that fetch takes
     * session id, device model, manufacturer and user id in that order.
     */
    void saveAecCalibration(AecCalibrationParams params);

    void saveTribewayRatings(C57TribewayRatings ratings);

    /* --- Local settings & account --- */
    AccountSettings getAccountSettings();

    LocalMiscSettings getLocalSettings();

    void saveLocalMiscSettings(LocalMiscSettings settings);

    /**
     * Takes a ServerSyncReqd, the type SyncApi.createSyncRequest returns, and gives back a
     * SyncRequester whose requestSync takes that same type.
     */
    SyncRequester getSyncRequester(ServerSyncReqd syncRequest);
}
