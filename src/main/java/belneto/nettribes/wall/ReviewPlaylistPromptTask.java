/*
 * Reads the local settings in the background and, on the UI thread, decides whether to prompt for
 * a playlist review. The prompt is LiveTribeTerminationPopup with the stored directory. It opens
 * only when the application reports a pending playlist, a storage directory is set and "don't ask
 * again" is off. Except when "don't ask again" is set, it then clears the service-bound flag and
 * the storage directory.
 */
package belneto.nettribes.wall;

import android.content.Intent;
import android.os.AsyncTask;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.livetribe.LiveTribeTerminationPopup;
import belneto.nettribes.logging.Log2;

import java.io.File;

class ReviewPlaylistPromptTask extends AsyncTask<Void, Void, LocalMiscSettings>
{
	final Home home;

	ReviewPlaylistPromptTask(Home home)
	{
		super();
		this.home = home;
	}

	@Override
	protected LocalMiscSettings doInBackground(Void... params) {
		return fetchLocalSettings(params);
	}
	
	@Override
	protected void onPostExecute(LocalMiscSettings localMiscSettings) {
		handleSettings(localMiscSettings);
	}

	protected LocalMiscSettings fetchLocalSettings(Void... params) {
		SettingsApi settingsApi = ApiClientHolder.getInstance().getApi()
				.getSettingsApi();
		LocalMiscSettings localSettings = null;
		try {
			localSettings = settingsApi.getLocalSettings();
		} catch (RuntimeException e) {
			// A failure leaves localSettings null, so handleSettings returns without touching the
			// application state.
			Log2.logInfo("C57LOGModule10Home", " Error in gettings local misc settings ");
		}
		return localSettings;
	}


	protected void handleSettings(LocalMiscSettings localSettings) {

		if(null == localSettings){
			return;
		}
	
		if (home.app.hasPendingPlaylist() && home.app.getStorageDir() != null) {
			// Returning here keeps the storage directory and service-bound flag as they are,
			// unlike the other paths through this method.
			if (localSettings.isReviewPlaylistDontAskAgain()) {
				return;
			} else {
				Intent review = new Intent(home,
						LiveTribeTerminationPopup.class);
				review.putExtra("playlistFile", home.app.getStorageDir());
				home.startActivity(review);
			}
		}
		home.app.setServiceBound(false);
		home.app.setStorageDir((File) null);
	}
}
