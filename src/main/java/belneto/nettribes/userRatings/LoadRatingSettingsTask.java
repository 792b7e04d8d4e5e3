package belneto.nettribes.userRatings;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import jalvivan.nettribes.api.model.RatingSettings;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.prefs.SharedPrefManager;

/**
 * Background task to load the rating settings.
 * (doInBackground is on another thread) 
 */
class LoadRatingSettingsTask extends AsyncTask<Integer, Void, RatingSettings> {
	final TribeRatingManager controller;
	
	// Passed to the controller to decide whether a rating is due
	int position = 0;
	
	public LoadRatingSettingsTask(TribeRatingManager controller, int position) {
		this.controller = controller;
		this.position = position;                
	}
	/**
	 * When the AsyncTask is executed we'll fetch the data
	 * off of the shared pool thread ("off the UI thread")
	 */
	@Override
	protected RatingSettings doInBackground(Integer... params) {
		return fetchRatingSettings(params);
	}
	
	/**
	 * This method runs on the UI thread.
	 * Handles the data fetched off the UI thread.
	 */
	@Override
	protected void onPostExecute(RatingSettings ratingSettings) {
		handleSettingsLoaded(ratingSettings);
	}
	
	/**
	 * Fetch the local misc settings and the rating settings.
	 * 
	 * @return RatingSettings on success, or null
	 */
	protected RatingSettings fetchRatingSettings(Integer... params) {
		RatingSettings ratingSettings = null;
		// The settings API is fetched here, off the UI thread; any RuntimeException from it or the
		// calls below leaves ratingSettings null.
		SettingsApi settingsApi = ApiClientHolder.getInstance().getApi().getSettingsApi();
		try {
			// miscSettings is written onto the controller from the background thread and read back
			// in onPostExecute on the UI thread.
			controller.miscSettings = settingsApi.getLocalSettings();
			ratingSettings = settingsApi.getRatingSettings();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
		return ratingSettings;
	}
	
	/**
	 * Called after the user's ratings info has been retrieved.
	 * Shows the rating activity if a rating is due.
	 */
	protected void handleSettingsLoaded(RatingSettings ratingSettings) {
		
		// Only miscSettings is tested, so ratingSettings may still be null when it is stored and
		// isRatingDue runs.
		if (controller.miscSettings != null && controller.miscSettings != null) {
			// Save number of tribes since last rating.
			controller.tribesSinceTribewayRating = controller.miscSettings.getNumTribesAfterTribeRating();
			controller.tribesSinceAppstoreRating = controller.miscSettings.getNumTribesAfterAppstoreRating();
			controller.ratingSettings = ratingSettings;
			// Either branch ends in one UI action: the rating page or the rename service, never
			// both.
			if (controller.isRatingDue(position)) {
				// Throw rating option up overtop of the screen 
				// Turn off the help overlay once we launch the rating page
				SharedPrefManager.disableOverlay(controller.context);
				Log2.logDebug(TribeRatingManager.logTag, "clearHelpOverlayFlag");		
				// Counters are set before the saved values are copied below, so the tribeway count
				// persists as zero once a rating is shown.
				controller.lastTribeId = controller.tribeId; // The tribe ID that is being rated.
				controller.tribesSinceTribewayRating = 0; // They will just have rated.
				Intent intent = new Intent(controller.startContext, RateTribeActivity.class);
				// NEW_TASK is needed because startContext may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
				Bundle bundle = new Bundle();
				bundle.putString("tribeID", controller.tribeId);
				intent.putExtras(bundle);
		
				controller.startContext.startActivity(intent);
			} else {
				controller.launchRenameService();
				}
			// Store the counters of tribes since we last
			// rated the tribe and the Appstore			
			controller.miscSettings.setNumTribesAfterTribeRating(controller.tribesSinceTribewayRating);
			controller.miscSettings.setNumTribesAfterAppstoreRating(controller.tribesSinceAppstoreRating);
			// Saved on the thread pool so this save can run in parallel with other tasks instead
			// of queueing behind them.
			new SaveSettingsTask(controller, controller.miscSettings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, controller.miscSettings);
		}
		else controller.launchRenameService();
	}
	
	
}
