package belneto.nettribes.login;

import android.app.IntentService;
import android.content.Intent;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.SyncRequester;
import jalvivan.nettribes.api.model.ServerSyncReqd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.List;

/**
 * Pushes the locally changed settings that still wait for a server sync (privacy, misc, account,
 * add-friends display), after sign-in and whenever SIP registration comes up.
 */
public class CacheResyncService extends IntentService {
	private static final String TAG = "C57LOGModule10CacheResyncService";

	public CacheResyncService() {
		super("CacheResyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ApiClientHolder holder = ApiClientHolder.getInstance();
		// Before sign-in sets up the API client there is nothing to push. The intent is dropped,
		// and a later sign-in or SIP registration starts another pass.
		if (null == holder) {
			Log2.logAtLevel(TAG, "Api client not initialised, nothing to resync", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}
		ApiFacade api = holder.getApi();
		SettingsApi settingsApi = api.getSettingsApi();
		List<ServerSyncReqd> pending = api.getSyncApi().getPendingSyncs();
		if (null == pending) {
			return;
		}
		// A request with no requester is skipped.
		for (ServerSyncReqd syncRequest : pending) {
			// A failed sync stays pending and is tried again on the next resync.
			try {
				SyncRequester requester = settingsApi.getSyncRequester(syncRequest);
				if (null != requester) {
					requester.requestSync(syncRequest);
				}
			} catch (RuntimeException e) {
				Log2.logAtLevel(TAG, "Resync failed for " + syncRequest.getSyncClass(), LogLevel.APP_LOG_LEVEL_ERROR);
			}
		}
	}
}
