/*
 * Logs the user out of any existing Facebook session on a background thread, then starts a new
 * Facebook login on the UI thread through the SigningIn_fb activity's loginManager and
 * loginCallback. The new login starts only after the logout attempt has finished.
 */
package belneto.nettribes.login;

import android.os.AsyncTask;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.facebook.FacebookLoginHandler;

class FacebookLogoutTask extends AsyncTask<Void, Void, Void> {
    final SigningIn_fb signingIn;
    FacebookLogoutTask(SigningIn_fb signingIn)  {
        super();
        this.signingIn = signingIn;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return logoutSimpleFb(params);
    }

    @Override
    protected void onPostExecute(Void dummy) {
        loginFacebook(dummy);
    }

    protected Void logoutSimpleFb(Void... params) {
        Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "FB Login Exists. Loging User Out of SimpleFB Instance", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        FacebookLoginHandler fb = new FacebookLoginHandler();
        // A failed logout is only logged as a warning, and the new login in onPostExecute goes
        // ahead anyway.
        if (!fb.logout(null)){
            Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Failed to Logout from SimpleFB Instance", LogLevel.APP_LOG_LEVEL_WARNING);
        }

        return null;
    }

    protected void loginFacebook(Void dummy) {
        Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Logging into facebook", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        signingIn.loginManager.login(signingIn.loginCallback);
    }
}
