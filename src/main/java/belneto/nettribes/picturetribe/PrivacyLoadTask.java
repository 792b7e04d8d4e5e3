/*
 * Loads the user's privacy settings in the background while a loading dialog shows, then sets the
 * owning ImageSelectBase's visibility from them. Subclasses override loadPrivacySettings, call it
 * first and then do more background work before applyPrivacy runs on the UI thread.
 */
package belneto.nettribes.picturetribe;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.PrivacySettings;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

public class PrivacyLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Written on the background thread; AsyncTask makes it visible to applyPrivacy, which runs
     * after doInBackground finishes.
     */
    private PrivacySettings privacySettings;


    private LoadingDialog2 progressDialog;
    final ImageSelectBase owner;

    protected PrivacyLoadTask( ImageSelectBase selectView ) {
        this.owner = selectView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadPrivacySettings( params);
    }

    @Override
    protected void onPostExecute(Void res) {
        applyPrivacy(res);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new LoadingDialog2( this.owner );
        progressDialog.showMessage(owner.app, "", "");
    }


    protected Void loadPrivacySettings(Void...params) {
        SettingsApi settingsApiService = ApiClientHolder.getInstance().getApi().getSettingsApi();

        try {
            privacySettings = settingsApiService.getPrivacySettings();

        } catch (RuntimeException e) {

            // On failure the field stays null, which applyPrivacy treats as "use the default".
            Utils.toErrorCode(e);
        }
        return null;
    }

    protected void applyPrivacy(Void res) {

        super.onPostExecute(res);
        progressDialog.cancel();
        if ( privacySettings != null )
        {
            this.owner.visibility = privacySettings.getTribeVisibility();
        }
        else {
            // Fallback when the settings could not be loaded.
            this.owner.visibility = TribeVisibility.CONNECTIONS;
        }
    }
}
