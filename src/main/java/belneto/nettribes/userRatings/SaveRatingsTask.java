package belneto.nettribes.userRatings;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.nettribes.api.SettingsApi;
import belneto.nettribes.contentprovider.ApiClientHolder;

/**
 * Background task to save the tribeway ratings.
 * (doInBackground is on another thread)
 */
class SaveRatingsTask extends AsyncTask<C57TribewayRatings, Void, Void> {
	final TribeRatingManager controller;
	C57TribewayRatings ratings;
	
	public SaveRatingsTask(TribeRatingManager controller, C57TribewayRatings ratings) {
		this.controller = controller;
		this.ratings = ratings;
	}
	
	/**
	 * When the AsyncTask is executed we'll save the data
	 * off of the shared pool thread ("off the UI thread")
	 */
	@Override
	protected Void doInBackground(C57TribewayRatings... params) {
		// The varargs passed to execute are ignored; the ratings given to the constructor are what
		// get saved.
		return saveRatings(params);
	}
	
	/**
	 * Save the ratings given to the constructor.
	 */
	protected Void saveRatings(C57TribewayRatings... params) {
		SettingsApi settingsApi = ApiClientHolder.getInstance().getApi().getSettingsApi();
		try {
			// Failures are only printed, so the caller never learns whether the save succeeded.
			settingsApi.saveTribewayRatings(ratings);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
