package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.Gender;
import jalvivan.c57server.api.model.InstallLogReportReason;
import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.UserLocationLog;
import jalvivan.nettribes.api.model.UserProfileCache;
import jalvivan.nettribes.api.model.UserProfileFull;

public interface UserApi {
    /**
     * signIn and signInWithGoogle share the same parameter list; keep the argument order
     * consistent.
     */
    SignInResponse signIn(String authToken, boolean forceLogin, String gcmRegId,
            boolean forceLogInSource, String androidDeviceId);

    SignInResponse signInWithGoogle(String authToken, boolean forceLogin, String gcmRegId,
            boolean forceLogInSource, String androidDeviceId);

    /**
     * Deletes the user's like row of the tribe, and the user's cached profile if now orphaned.
     */
    void deleteTribeLike(String userId, String tribeId);

    void signOut();

    boolean saveFacebookId(String facebookId);

    boolean saveGoogleId(String googleId);

    boolean isSignedIn();

    String getAccessToken();

    /**
     * These getters read the current session's user data.
     */
    String getUserId2();

    String getFacebookId();

    String getGoogleId();

    /**
     * Profile cache writes have four variants that take the same argument.
     */
    void saveProfileCache(UserProfileCache userProfileCache);

    void updateProfileCache(UserProfileCache userProfileCache);

    void updateExistingProfileCache(UserProfileCache userProfileCache);

    void saveOthersProfile(UserProfileCache userProfileCache);

    void saveProfileFull(UserProfileFull userProfileFull);

    void updateProfileFull(UserProfileFull userProfileFull);

    /**
     * Keyed by user id; the cached profile row must already exist.
     */
    void touchProfileCache(String userId, boolean forcedRefresh);

    void resetTribeTables(boolean withTempCacheTables);

    /**
     * The device id is passed first, followed by campaign name, source and medium, and the
     * reason.
     */
    void reportInstallLog(String deviceId, String campaignName, String campaignSource,
            String campaignMedium, InstallLogReportReason reason);

    void refreshConnectionsTable();

    void syncAddressBook();

    void reportLocation(UserLocationLog locationLog);

    void deleteTribeInfo(String tribeId);

    /**
     * Account age is returned as a plain int.
     */
    int getAccountAge();

    Gender getGender2();
}
