package belneto.nettribes.userRatings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57TribewayRatings;
import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import jalvivan.nettribes.api.model.RatingSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.livetribe.RenameClickedPictures;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/***
 * This class should be used for all functionality related to tribe ratings
 */
public class TribeRatingManager {

	Context startContext;
	Context context;
	String tribeId;
	String lastTribeId;
	LocalMiscSettings miscSettings;
	RatingSettings ratingSettings;
	static String logTag = "TribewayRating";
	
	
	//rating restriction variables
	int tribesSinceTribewayRating = 0;  //# tribes since last Tribeway rating request(modal view)
	int tribesSinceAppstoreRating = 0;  //# tribes since last App Store rating request
	
	public TribeRatingManager(Context context) {
		super();
		this.context = context;
		
		tribesSinceTribewayRating = 0;
		tribesSinceAppstoreRating = 0;
		
	}

	/******************************* Basic rules **********************************/
	
	/***
	 * Check whether minimum duration is reached and whether it is not the same tribe. 
	 * If yes, then increment periodic criteria counters and check if the Tribeway rating frequency is reached.
	 * If yes, return true, if not return false.
	 * If basic criteria are not met, return false.
	 * @param tribeDuration - duration of the tribe
	 */
	protected boolean isRatingDue(int tribeDuration){
		// ratingSettings and tribeId must be set before this call, or it throws.
		boolean res = false;
		//Check basic criteria
		if (tribeDuration >= ratingSettings.getmMinTribeDuration().intValue() && !tribeId.equals(lastTribeId) ) {
			//Increment periodic criteria counters
			tribesSinceAppstoreRating = tribesSinceAppstoreRating +1;
			tribesSinceTribewayRating = tribesSinceTribewayRating +1;
			//Check periodic criteria
			if (tribesSinceTribewayRating >= ratingSettings.getmTribewayRatingFreq().intValue() ) {
				//rating check state becomes "rating_due"
				res = true;
			}
		}
		return res;
	}

	 /*
	 * Check if the normalized rating threshold is met.
	 * If yes, load the local misc settings:
	 * 		If the "don't ask again" flag is not set, return true.
	 * 		If it is set and enough tribes passed since the last app store rating,
	 * 		reset and save the flag and return true.
	 * Otherwise return false.
	 * 
	 * @param curTribeRating - rating given for the current tribe
	 */
	 public boolean shouldRequestAppStoreRating(int curTribeRating) {
		boolean res = true;
		// This method calls the settings API directly, so it must run off the main thread.
		Log2.logAtLevel(logTag,"curTribeRating: " + curTribeRating + "  mRatingParams.getmNormalizedTribewayRatingThreshold(): " + ratingSettings.getmNormalizedTribewayRatingThreshold(),LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		
		// The rating is normalized to 0..1 out of 5; for example 4 gives 0.8, which passes a
		// threshold of 0.8.
		if ((curTribeRating/5.0) >= ratingSettings.getmNormalizedTribewayRatingThreshold()) {
			//Read misc settings
			SettingsApi api = ApiClientHolder.getInstance().getApi().getSettingsApi();
			LocalMiscSettings settings = null;
			try {
				settings = api.getLocalSettings();
			} catch (RuntimeException e) {
				e.printStackTrace();
				return false;
			}
			miscSettings = settings;
			//Check load AS flag
			if (settings.isRatingDontAskAgain()) {
				if(tribesSinceAppstoreRating >= ratingSettings.getmAppstoreRatingFreq().intValue()){
					//Reset flag to start asking for tribeway/thumbs up ratings again
					settings.setRatingDontAskAgain(false);
					//Save the flag
					try {
						api.saveLocalMiscSettings(settings);
					} catch (RuntimeException e) {
						e.printStackTrace();					
					}
					// The result stays true even if the save above failed.
					res = true;
				}
				else {
					res = false;
				}
			}
		}
		else {
			res = false;
		}
		return res;
	}

	
	public boolean handleRatingDecision(int curTribeRating) {
		if (shouldRequestAppStoreRating(curTribeRating)) {
			//reset counter for appstore rating
			this.tribesSinceAppstoreRating = 0;
			// miscSettings must already be loaded, or this throws.
			miscSettings.setNumTribesAfterAppstoreRating(0);
			new SaveSettingsTask(this,  miscSettings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, miscSettings);
		
			//Launch modal view for app store rating decision
			Intent intent = new Intent(context, AppRatingActivity.class);
			// NEW_TASK is required because context may not be an Activity.
			int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
			intent.setFlags(flags);
			context.startActivity(intent);
		}
		else {
			launchRenameService();
		}
		
		return true;
	}
	
	
	public boolean startTribeRatingCheck(Context startContext, String tribeId, int tribeDuration) {
		this.startContext = startContext;
		this.tribeId = tribeId;
		new LoadRatingSettingsTask(this, tribeDuration).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tribeDuration);
		return true;
	}
	
	
	public boolean saveRatings(C57TribewayRatings ratings) {
		// The save and the decision run at the same time, so the decision does not wait for the
		// ratings to be stored.
		new SaveRatingsTask(this, ratings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ratings);
		//Kick off check criteria for asking for appstore rating
		if (handleRatingDecision(ratings.getRating()) == true) {
			return true;
		}else{
			return false;
		}
	}
	
	public boolean launchRenameService() {
		Intent renamePics = new Intent(context, RenameClickedPictures.class);
		// tribeId is the last one passed to startTribeRatingCheck, so it is null if no check has
		// run.
		renamePics.putExtra("tribeID", tribeId);
		context.startService(renamePics);
		return false;
	}	

}
