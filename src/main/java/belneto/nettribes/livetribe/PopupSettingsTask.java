/*
 * Stores the answer from the termination popup off the UI thread. doInBackground loads local misc
 * settings through the shared API client. It sets the review-playlist don't-ask-again flag to the
 * inverse of askAgain and saves the settings.
 */
package belneto.nettribes.livetribe;

import android.os.AsyncTask;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;

class PopupSettingsTask extends AsyncTask<Void, Void, Void> {
    boolean askAgain;
    final LiveTribeTerminationPopup popup;

    public PopupSettingsTask(LiveTribeTerminationPopup popup, boolean askAgain) {
        this.popup = popup;
        this.askAgain = askAgain;
    }

    protected Void doInBackground(Void... params) {
        try {
            SettingsApi localSettingsApi = ApiClientHolder.getInstance().getApi().getSettingsApi();
            LocalMiscSettings miscSettings = localSettingsApi.getLocalSettings();
            // askAgain true stores false, and askAgain false stores true.
            miscSettings.setReviewPlaylistDontAskAgain(!askAgain);
            localSettingsApi.saveLocalMiscSettings(miscSettings);
        } catch (RuntimeException e) {
            Log2.logInfo("C57LiveTribeTerminationPopup", " FAILED TO UPDATE POPUP SETTINGS");
        }
        return null;
    }
}
