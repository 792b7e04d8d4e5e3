/*
 * Fetches the new-trails count in the background and, on the UI thread, copies it into
 * home.unreadTrailsCount. It refreshes the trails badge only when home.mode is 1911. The fromDb
 * flag fixed at construction picks the source: getUnseenTrailCount when true, getNewTrailCount
 * when false. The fetched object is kept in the trailsCount field so both thread halves can reach
 * it.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.nettribes.api.TrailApi;
import jalvivan.nettribes.api.model.NewTrailsCount;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class NewTrailsCountTask extends AsyncTask<Void, Void, Void>
{

	final Home home;
	NewTrailsCount trailsCount = null;
	boolean fromDb = false;

	
	@Override
	protected Void doInBackground(Void... params) { 
		return fetchNewTrails(params);
	}
	

	@Override
	protected void onPostExecute(Void voi) {
		onTrailsFetched(voi);
	}

	public NewTrailsCountTask(Home home, boolean fromDb) {
		super();
		this.home = home;
		Log2.logError("C57LOGModule10Home","UpdateNewTrailsCount constructor: fromDb flag: "+fromDb);
		this.fromDb = fromDb;
	}
	
	protected Void fetchNewTrails(Void... params) {
		TrailApi trailApi = ApiClientHolder.getInstance().getApi().getTrailApi();
		try {
			if(fromDb){
				trailsCount = trailApi.getUnseenTrailCount();
			} else{
				trailsCount = trailApi.getNewTrailCount();
			}
		} catch (RuntimeException e) {
			Log2.logAtLevel("C57LOGModule10Home",
					"Failed to get New Trails Count from server manager",
					LogLevel.APP_LOG_LEVEL_ERROR);
			Utils.toErrorCode(e);
		}

		Log2.logError("C57LOGModule10Home","New Trails count fetched from server: "+trailsCount);
		return null;
	}
	
	
protected void onTrailsFetched(Void v)
{
	// A failed or null fetch leaves unreadTrailsCount and the badge untouched.
	if(trailsCount != null){
		home.unreadTrailsCount = trailsCount.getNewTrails();
	
		if(1911 == home.mode){
			home.updateTrailsBadge();
		}
	}
}
	
}
