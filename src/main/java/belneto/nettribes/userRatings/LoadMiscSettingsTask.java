/*
 * Loads local misc settings off the UI thread, then sets the rating "don't ask again" flag and
 * hands the settings to SaveMiscSettingsTask to persist. Loading and saving run as two async tasks
 * chained through onPostExecute.
 */
package belneto.nettribes.userRatings;

import android.os.AsyncTask;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;

class LoadMiscSettingsTask extends AsyncTask<Void, Void, LocalMiscSettings> {
	
	final AppRatingActivity activity;
	
	@Override
	protected LocalMiscSettings doInBackground(Void... args) {
		return loadSettings(args);
	}

	@Override
	protected void onPostExecute(LocalMiscSettings lms) {
		// Set flag to suppress further ratings dialogs
		markRatingDontAskAgain(lms);
	}
	
	
	public LoadMiscSettingsTask(AppRatingActivity activity){
		super();
		this.activity = activity;
	}
	
	/**
	 * Returns null when the settings API throws, and onPostExecute then skips the save.
	 */
	protected LocalMiscSettings loadSettings(Void... voids) {
		ApiClientHolder clientHolder = ApiClientHolder.getInstance();
		SettingsApi settingsApi = clientHolder.getApi().getSettingsApi();
		LocalMiscSettings settings = null;
		try {
			settings = settingsApi.getLocalSettings();
			return settings;
		} catch (RuntimeException re) {
			re.printStackTrace();
		}
		return null;
	}
	
	protected void markRatingDontAskAgain(LocalMiscSettings lms) {
		if (lms != null) {
			//Save "don't ask again" flag
			try {
				lms.setRatingDontAskAgain(true);
				// The save is queued on the thread pool executor rather than the serial one.
				new SaveMiscSettingsTask(activity, lms).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lms);
			} catch (RuntimeException re) {
				re.printStackTrace();
			}
		}
	}
}
