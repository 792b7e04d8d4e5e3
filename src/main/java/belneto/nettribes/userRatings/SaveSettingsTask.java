package belneto.nettribes.userRatings;

import android.os.AsyncTask;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import belneto.nettribes.contentprovider.ApiClientHolder;

/**
 * Background task to save the local misc settings.
 * (doInBackground is on another thread)
 */
class SaveSettingsTask extends AsyncTask<LocalMiscSettings, Void, Void> {
	final TribeRatingManager controller;
	LocalMiscSettings settings;
	
	public SaveSettingsTask(TribeRatingManager controller, LocalMiscSettings settings) {
		this.controller = controller;
		this.settings = settings;
	}
	
	/**
	 * When the AsyncTask is executed we'll save the data
	 * off of the shared pool thread ("off the UI thread")
	 */
	@Override
	protected Void doInBackground(LocalMiscSettings... params) {
		// The executor arguments are ignored; the settings object from the constructor is saved,
		// so both must refer to the same object to avoid confusion.
		return saveSettings(params);
	}
	
	/**
	 * Save the settings given to the constructor; failures are ignored.
	 */
	protected Void saveSettings(LocalMiscSettings... params) {
		SettingsApi settingsApi = ApiClientHolder.getInstance().getApi().getSettingsApi();
		try {
			// A RuntimeException is swallowed silently, unlike the other tasks, which print it.
			settingsApi.saveLocalMiscSettings(settings);
		} catch (RuntimeException e) {
		}
		return null;
	}
}
