package belneto.nettribes.custom;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.notifications.AndroidChatOnNotificationService;
import belneto.nettribes.uicontroller.NotificationIds;

/**
 * Base of the screens that react to notifications while they are in front: a new world
 * notification, a connection request and a new chat message are each passed to a hook, and the
 * screen says whether the tray notification for them should be shown.
 */
public class NotificationHandlerBaseActivity extends BaseActivity {

	private static final String TAG = "C57LOGModule10UI_NotificationHandlerBaseActivity";

	private final BroadcastReceiver worldNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onGcmNotification(intent.getStringExtra("gcmNotification"));
		}
	};

	private final BroadcastReceiver connectionNotificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A screen that shows connection requests itself takes the tray notification away.
			if (!shouldShowConnectionNotification()) {
				NotificationManager notificationManager = (NotificationManager) getApplicationContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(NotificationIds.CONNECTION_REQUEST);
			}
			onConnectionNotificationCleared();
		}
	};

	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onMessageStatusChanged(intent.getStringExtra("convID"));
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(worldNotificationReceiver, new IntentFilter("belneto.nettribes.SET_WORLD_NOTIFICATION_ACTION"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(connectionNotificationReceiver, new IntentFilter("belneto.nettribes.SET_CONNECTION_NOTIFICATION_ACTION"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(newMessageReceiver, new IntentFilter("belneto.nettribes.NEW_INCOMING_MSG"), getString(R.string.app_broadcast_permission), null);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(worldNotificationReceiver);
		unregisterReceiver(connectionNotificationReceiver);
		unregisterReceiver(newMessageReceiver);
		super.onPause();
	}

	/**
	 * Whether a new message from senderUserId gets a tray notification while this screen is in
	 * front and no tribe is running.
	 */
	protected boolean shouldShowMessageNotification(String senderUserId) {
		return true;
	}

	/**
	 * As shouldShowMessageNotification, while a tribe is running.
	 */
	protected boolean shouldShowIntribeMessageNotification(String senderUserId) {
		return true;
	}

	/**
	 * Whether a connection request keeps its tray notification while this screen is in front.
	 */
	protected boolean shouldShowConnectionNotification() {
		return true;
	}

	/**
	 * A world notification arrived; gcmNotification is its JSON, or null.
	 */
	protected void onGcmNotification(String gcmNotification) {
		Log2.logAtLevel(TAG, "world notification received", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	/**
	 * A connection request arrived.
	 */
	protected void onConnectionNotificationCleared() {
		Log2.logAtLevel(TAG, "connection notification received", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	/**
	 * A new message arrived in conversation convId: the chat tray notification is brought up to
	 * date unless this screen says otherwise.
	 */
	protected void onMessageStatusChanged(String convId) {
		boolean show = app.getCurrentTribe() != null
				? shouldShowIntribeMessageNotification(convId)
				: shouldShowMessageNotification(convId);
		if (show) {
			startService(new Intent(getApplicationContext(), AndroidChatOnNotificationService.class));
		}
	}

	/**
	 * The screen's own poll task (BaseActivity's update poll is private to it); returns whether
	 * one was started.
	 */
	protected boolean startPollTask() {
		return false;
	}

	/**
	 * Reloads what the screen shows.
	 */
	public void refresh() {
	}
}
