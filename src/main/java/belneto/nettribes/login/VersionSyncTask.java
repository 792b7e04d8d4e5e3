/*
 * Works out the client version in the background and, if it differs from a fixed literal, asks the
 * server for that version's notes. Afterwards, on the UI thread, it starts a non-silent
 * UpdateCheckTask, so the version sync runs before the update check and any service start that
 * follows.
 */
package belneto.nettribes.login;

import android.os.AsyncTask;

import jalvivan.nettribes.api.VersionApi;
import jalvivan.nettribes.api.model.VersionInfo;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

class VersionSyncTask extends AsyncTask<Void, Void, Void> {
    final SignIn signIn;
    VersionSyncTask(SignIn signIn)   {
        super();
        this.signIn = signIn;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String client_version = null;
        if (ApiClientHolder.getInstance() == null) {
            ApiClientHolder.init(signIn.app, signIn.app.getSessionManager());
        }
        final VersionApi versionapi = ApiClientHolder.getInstance().getApi().getVersionApi();
        final VersionInfo info = versionapi.getVersionInfo();
        // Without a VersionInfo the version name is used, and the build number if the name is
        // null. For example, a null name and a build number of "42" give a client_version of "42".
        if (info == null) {
            client_version = versionapi.getVersionName();
            Log2.logDebug("C57LOGModule07UI_SignIn", "Version from folder - " + client_version);
            if (client_version == null) {
                client_version = versionapi.getBuildNumber();
            }
        } else {
            client_version = info.getClientVersion();
        }
        // The notes returned by getVersionNotes are not used here.
        if (!client_version.equals("0.1.8")) {
            versionapi.getVersionNotes(client_version);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void dummy) {
        showUpdatePrompt(dummy);
    }

    protected void showUpdatePrompt(Void dummy) {
        new UpdateCheckTask(signIn, false)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
