package belneto.nettribes.subscription;

import android.app.IntentService;
import android.content.Intent;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.PresenceStatus;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 *
 * This service sets the presence status of a user and broadcasts it. This
 * class is not to subscribe for any contact
 *
 *
 */
public class NotifyPresenceService extends IntentService {
	public NotifyPresenceService(String name) {
		super(name);
	}

	public NotifyPresenceService() {
		super("NotifyPresenceService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String userId = intent.getExtras().getString("userID", null);
		String statusValue = intent.getExtras().getString("PresenceInfo", "Online");
		if (userId == null || statusValue == null) {
			Log2.logAtLevel("C57LOGModule07NotifyPresenceService", "setPresenceInfo(). userId || body is NULL. Return.",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}

		ApiClientHolder clientHolder = ApiClientHolder.getInstance();
		if (clientHolder != null) {
			ProfileApi profileApi = clientHolder.getApi().getProfileApi();
			Log2.logAtLevel("C57LOGModule07NotifyPresenceService", "setPresenceInfo(). Presence body : " + statusValue + ", user Id: "
					+ userId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			PresenceStatus pStatus = PresenceStatus.OFFLINE;
			if(statusValue.equals("Online")){
				pStatus = PresenceStatus.AVAILABLE;
				profileApi.setPresence(userId, PresenceStatus.AVAILABLE);
			}else if(statusValue.equals("Away")){
				pStatus = PresenceStatus.BUSY;
				profileApi.setPresence(userId, PresenceStatus.BUSY);
			}else{
				pStatus = PresenceStatus.OFFLINE;
				profileApi.setPresence(userId, PresenceStatus.OFFLINE);
			}
			profileApi.setPresence(userId, pStatus);

			//
			// broadcasting the new presence status of this user
			//
			Intent updateIntent = new Intent("belneto.nettribes.NOTIFY_PRESENCE_INFO");
			updateIntent.putExtra("userID", userId);
			updateIntent.putExtra("PresenceInfo", pStatus);
			NotifyPresenceService.this.sendBroadcast(updateIntent);
		}
	}
}
