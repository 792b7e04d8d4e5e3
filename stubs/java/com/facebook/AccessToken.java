// Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken), which can't be had here:
// the current Facebook token, set by the Simple Facebook stand-in on login and cleared on logout.
package com.facebook;

public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Held in memory only; the SDK also stores it.
     */
    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }


    public String getUserId() {
        return userId;
    }
}
