/*
 * Reports the device's Android ID to the server on a background thread, together with the stored
 * campaign name, source and medium and whether this run counts as an install or an upgrade. It
 * creates the shared ApiClientHolder from the SignIn activity's app and session manager if none
 * exists yet. Only after the server call succeeds does it mark the install as reported in shared
 * preferences.
 */
package belneto.nettribes.login;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import jalvivan.c57server.api.model.InstallLogReportReason;
import jalvivan.nettribes.api.UserApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.prefs.SharedPrefManager;

class AndroidIdUpdateTask extends AsyncTask<Void, Void, Void> {
    final SignIn signIn;
    AndroidIdUpdateTask(SignIn signIn)   {
        super();
        this.signIn = signIn;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String androidId = Settings.Secure.getString(signIn.getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log2.logAtLevel("C57LOGModule07UI_SignIn", "Android ID is " + androidId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The holder may not exist yet this early in sign-in, so it is created here before the
        // getInstance call below uses it.
        if (ApiClientHolder.getInstance() == null) {
            ApiClientHolder.init(signIn.app, signIn.app.getSessionManager());
        }
        try {
            final UserApi reportapi = ApiClientHolder.getInstance().getApi().getUserApi();
            String campaignName = SharedPrefManager.getCampaignName(signIn.app);
            String campaignMedium = SharedPrefManager.getCampaignMedium(signIn.app);
            String campaignSource = SharedPrefManager.getCampaignSource(signIn.app);
            // A true isInstallType result is reported as UPGRADE and false as INSTALL.
            InstallLogReportReason flag = SharedPrefManager.isInstallType((Context) signIn.app) ? InstallLogReportReason.UPGRADE : InstallLogReportReason.INSTALL;
            reportapi.reportInstallLog(androidId, campaignName  , campaignSource, campaignMedium, flag);
            Log2.logAtLevel("C57LOGModule07UI_SignIn", "Successfully updated android Id to server. AdroidId" + androidId + campaignName + campaignSource + campaignMedium + flag, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // Runs only if reportInstallLog returns without throwing, so a failed report leaves
            // the install unmarked.
            SharedPrefManager.markInstallReported((Context) signIn.app);
        } catch (Exception e) {
            // Any exception, including one from reading preferences, is logged and swallowed, and
            // the task still returns null.
            Log2.logAtLevel("C57LOGModule07UI_SignIn", "Failed to update Android Id to server. AdroidId" + androidId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            e.printStackTrace();
        }
        return null;
    }

}
