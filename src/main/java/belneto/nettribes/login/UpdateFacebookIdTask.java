/*
 * Saves the user's Facebook ID to the server on a background thread. It then signals the
 * SigningIn_fb activity through the facebookIdReceived flag and profileSemaphore that this step is
 * done.
 */
package belneto.nettribes.login;

import android.os.AsyncTask;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class UpdateFacebookIdTask extends AsyncTask<Void, Void, Void> {
    private String facebookId;
    final SigningIn_fb signingIn;
    public UpdateFacebookIdTask(SigningIn_fb signingIn, String facebookId)   {
        super();
        this.signingIn = signingIn;
        this.facebookId = facebookId;
    }
    @Override
    protected Void doInBackground(Void... params) {
        return updateFacebookId(params);
    }

    /**
     * Releases profileSemaphore only after facebookIdReceived is set, so a waiter sees the flag.
     * If saveFacebookId throws, the semaphore is never released.
     */
    protected Void updateFacebookId(Void... params) {
        Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "UpdateFacebookIdInLocalDB : doInBackground", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The result is only logged, and facebookIdReceived is set to true even when
        // saveFacebookId returns false.
        boolean updated = ApiClientHolder.getInstance().getApi().getUserApi().saveFacebookId(facebookId);
        Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "UpdateFacebookIdInLocalDB : updated = " + updated, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        signingIn.facebookIdReceived = true;
        signingIn.profileSemaphore.release();
        return null;
    }

}
