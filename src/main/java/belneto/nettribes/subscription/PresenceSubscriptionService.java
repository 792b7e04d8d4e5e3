package belneto.nettribes.subscription;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Subscribes for the presence of contacts. With the "subcscribeAll" extra, pending subscriptions are
 * cleared, all contacts are handled and an alarm is set to mark subscriptions as required again;
 * otherwise only new connections are handled.
 *
 */
public class PresenceSubscriptionService extends IntentService {

	public PresenceSubscriptionService(String name) {
		super(name);
	}

	public PresenceSubscriptionService() {
		super("PresenceSubscriptionService");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		NApplication nApp = (NApplication) getApplicationContext();
		if (!nApp.isRegistered()) {
			/*
			 * If not registered then this service just returns
			 */
			return;
		}
		ApiClientHolder clientHolder = ApiClientHolder.getInstance();
		if (clientHolder != null) {
			RelationApi relationApi = clientHolder.getApi().getRelationApi();
			ConnectionsLoader connectionsLoader = relationApi.getFriendStatus(UserIdentity.SOCIAL);
			if (intent.getExtras().getBoolean("subcscribeAll")) {

				if (clearPendingSubscription() != 0) {
					Log2.logAtLevel("C57LOGModule07PresenceSubscriptionService", "Failed to post native event : clear_pending_subscriptions",
							LogLevel.APP_LOG_LEVEL_ERROR);
				}
				// To remove pending subscriptions

				subscribeContacts(connectionsLoader);
				// Subscribing for all contacts
				AlarmManager setSubscriptionsReq = (AlarmManager) nApp.getSystemService(Context.ALARM_SERVICE);
				Intent intentAlarm = new Intent("belneto.nettribes.SET_SUBSCRPTION_REQUIRED_STATUS");
				PendingIntent pendingIntent = PendingIntent.getBroadcast(nApp, 0, intentAlarm, 0);
				setSubscriptionsReq.set(AlarmManager.RTC, System.currentTimeMillis() + 50 * 60 * 1000, pendingIntent);
				// time is set for setting the status for Subscriptions required at 50 mins

			} else {
				// For New Connections
				subscribeNewConnections(relationApi);
			}
			nApp.setReady(false);
		}
	}

	private void subscribeContacts(ConnectionsLoader connectionsLoader) {
		ListWindow<UserProfileStd> contacts = null;
		try {
			contacts = connectionsLoader.getNext(null);
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
			contacts = null;
		}
		if (contacts != null && contacts.getItems() != null && contacts.getItems().size() != 0) {
		} else {
			Log2.logAtLevel("C57LOGModule07PresenceSubscriptionService", "No contacts to subscribe for", LogLevel.APP_LOG_LEVEL_INFORMATION);
			return;
		}
		List<String> uIds = new ArrayList<String>();
		while (contacts != null && contacts.getItems() != null && contacts.getItems().size() > 0) {
			String cursor = contacts.getAfterCursor();
			for (int i = 0; i < contacts.getItems().size(); i++) {
				uIds.add(contacts.getItems().get(i).getUserId());
			}
			try {
				contacts = connectionsLoader.getNext(cursor);
			} catch (RuntimeException e) {
				Utils.toErrorCode(e);
				contacts = null;
			}
		}
		subscribeUserIds(uIds);
	}

	private void subscribeNewConnections(RelationApi relationApi) {
		List<UserProfileStd> connections = null;
		try {
			connections = relationApi.getSuggestedFriends(UserIdentity.SOCIAL);
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
		}
		if (connections == null) {
			Log2.logAtLevel("C57LOGModule07PresenceSubscriptionService", "No new connection to subscribe for presence",
					LogLevel.APP_LOG_LEVEL_INFORMATION);
			return;
		}

		List<String> uIds = new ArrayList<String>();
		for (int i = 0; i < connections.size(); i++) {
			uIds.add(connections.get(i).getUserId());
		}

		subscribeUserIds(uIds);
	}

	private void subscribeUserIds(List<String> ids) {

		if (ids == null || ids.size() == 0) {
			Log2.logAtLevel("C57LOGModule07PresenceSubscriptionService", "User Id list is empty. Not subscribing.",
					LogLevel.APP_LOG_LEVEL_INFORMATION);
			return;
		}
		String[] userIds = new String[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			userIds[i] = ids.get(i);
		}
		Log2.logAtLevel("C57LOGModule07PresenceSubscriptionService", "Subscribed presence for " + ids.size() + " users",
				LogLevel.APP_LOG_LEVEL_INFORMATION);
	}

	private native int clearPendingSubscription();

}
