/*
 * Persists a LocalMiscSettings object through the settings API on a background thread.
 */
package belneto.nettribes.userRatings;

import android.os.AsyncTask;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;

class SaveMiscSettingsTask extends AsyncTask<LocalMiscSettings, Void, Void> {
	
	final AppRatingActivity activity;
	LocalMiscSettings settings;
	
	public SaveMiscSettingsTask(AppRatingActivity activity, LocalMiscSettings lms){
		super();
		this.activity = activity;
		this.settings = lms;
	}

	@Override
	protected Void doInBackground(LocalMiscSettings... args) {
		return saveSettings(args);
	}
	
	/**
	 * The varargs passed to execute are ignored and the settings given to the constructor are
	 * saved instead; a RuntimeException is printed and swallowed, so the caller never sees a
	 * failure.
	 */
	protected Void saveSettings(LocalMiscSettings... settings) {
		SettingsApi api = ApiClientHolder.getInstance().getApi().getSettingsApi();
		try {
			api.saveLocalMiscSettings(this.settings);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

}
