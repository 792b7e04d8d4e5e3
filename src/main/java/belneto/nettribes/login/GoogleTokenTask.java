/*
 * Fetches a Google OAuth token for the selected account on a background thread and passes it to a
 * SignInTask that runs on the thread pool. The token is stored in SigningIn_google.userEmail, and
 * that field is what SignInTask receives as its second argument.
 */
package belneto.nettribes.login;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import java.io.IOException;

class GoogleTokenTask extends AsyncTask<Void, Void, Void> {
    final SigningIn_google signingIn;

    GoogleTokenTask(SigningIn_google signingIn) {
        super();
        this.signingIn = signingIn;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return fetchGoogleToken(params);
    }

    protected Void fetchGoogleToken(Void... params) {
        try {
            try {
                // GoogleAuthUtil.getToken blocks while it talks to the server, which is why this
                // runs in doInBackground. The scope string asks for login and email access.
                signingIn.userEmail = GoogleAuthUtil.getToken(signingIn, signingIn.accountName,
                        "oauth2:https://www.googleapis.com/auth/plus.login https://www.googleapis.com/auth/userinfo.email");
                new SignInTask(signingIn, signingIn.userEmail, false, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (IOException | GoogleAuthException e) {
                // On an I/O or auth failure no SignInTask is started; the error is shown and the
                // session manager is told that the user is signed out.
                signingIn.showLoginError(false);
                signingIn.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
            }
        }catch (RuntimeException e){
            Utils.toErrorCode(e);
            signingIn.showLoginError(false);
            signingIn.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
        }

        Log2.logInfo("C57LOGModule07GOOGLE_UI_SigningIn", "Token " + signingIn.userEmail);
        return null;
    }

}
