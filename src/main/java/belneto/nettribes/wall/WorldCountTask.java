/*
 * Fetches the unread notification count in the background and stores its world part in
 * home.notificationCount. It then invalidates the Home options menu on the UI thread so the menu
 * is rebuilt.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class WorldCountTask extends AsyncTask< Void, Void, Void>
{

	final Home home;
	
	WorldCountTask(Home home)
	{
		super();
		this.home = home;
	}
	
	@Override
	protected Void doInBackground(Void... params) { 
		return fetchWorldCount(params);
	}
	

	@Override
	protected void onPostExecute(Void voi) {
		onWorldFetched(voi);
	}

	
	protected Void fetchWorldCount(Void... params) {
		NotificationApi notificationApi = ApiClientHolder.getInstance().getApi().getNotificationApi();
		NotificationCount notificationCount = null;
		try {
			notificationCount = notificationApi.getUnreadCount();
			// On a null count or a RuntimeException the field keeps its previous value, but the
			// menu is still invalidated.
			if (notificationCount == null)
				return null;
		} catch (RuntimeException e) {
			Log2.logAtLevel("C57LOGModule10Home",
					"Failed to get tribeInfo from server manager",
					LogLevel.APP_LOG_LEVEL_ERROR);
			Utils.toErrorCode(e);
			return null;
		}
		home.notificationCount = notificationCount.getWorld();
		return null;
	}
	
	
protected void onWorldFetched(Void v)
{
	home.invalidateOptionsMenu();
}
}
