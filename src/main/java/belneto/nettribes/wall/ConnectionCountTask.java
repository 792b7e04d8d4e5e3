/*
 * Fetches the unread notification count on a background thread and stores its connection part in
 * home.invitationCount. It then invalidates the Home options menu on the UI thread so the menu is
 * rebuilt with the new value. The task carries no result; the shared Home field is how the two
 * thread halves pass the count.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class ConnectionCountTask extends AsyncTask< Void, Void, Void>
{

	final Home home;
	
	ConnectionCountTask(Home home)
	{
		super();
		this.home = home;
	}
	
	@Override
	protected Void doInBackground(Void... params) { 
		return fetchConnectionCount(params);
	}
	

	@Override
	protected void onPostExecute(Void voi) {
		onConnectionFetched(voi);
	}

	
	protected Void fetchConnectionCount(Void... params) {
		NotificationApi notificationApi = ApiClientHolder.getInstance().getApi().getNotificationApi();
		NotificationCount notificationCount = null;
		try {
			notificationCount = notificationApi.getUnreadCount();
			// A null count or a RuntimeException leaves invitationCount unchanged, but
			// onPostExecute still invalidates the menu.
			if (notificationCount == null)
				return null;
		} catch (RuntimeException e) {
			Log2.logAtLevel("C57LOGModule10Home",
					"Failed to get tribeInfo from server manager",
					LogLevel.APP_LOG_LEVEL_ERROR);
			Utils.toErrorCode(e);
			return null;
		}
		home.invitationCount = notificationCount.getConnection();
		
		return null;
	}
	
	
protected void onConnectionFetched(Void v)
{
	home.invalidateOptionsMenu();
}
	
	

}
