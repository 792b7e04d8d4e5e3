package belneto.nettribes.selfie;

import android.database.Cursor;
import android.view.View;

import iml.tribeway.R;

import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.nettribes.api.NotificationApi;

import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Task that will check for various notification counts and show the same.
 *
 */
public class SelfieNotificationTask extends MessageCountTask {

	final SelfieTribeActivity				activity3;

	Cursor                         			cursor						= null;
	NotificationCount                  		notificationCount			= null;
    int connectionCount = 0;
	int worldCount= 0;
	int totalCount = 0;

	public SelfieNotificationTask(SelfieTribeActivity nActivity) {
		super(nActivity);
		activity3 = nActivity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return countMessages();
	}

	@Override
	protected void onPostExecute(Object result) {
		showMessageCount((Void) result);
	}

	@Override
	protected Void countMessages(Void... params) {
		super.countMessages(params);
            NotificationApi notifApi = ApiClientHolder.getInstance().getApi().getNotificationApi();
			try {
				notificationCount = notifApi.getUnreadCount();
			} catch (RuntimeException e) {
				Log2.logAtLevel("C57_SelfieIntribeActivity", "Failed to get notification count from server manager", LogLevel.APP_LOG_LEVEL_ERROR);
				Utils.toErrorCode(e);
				return null;
			}

			if (notificationCount != null) {
				connectionCount = notificationCount.getConnection();
				worldCount = notificationCount.getWorld();
				totalCount =  worldCount + connectionCount + msgNotificationCount;
				Log2.logAtLevel("C57_SelfieIntribeActivity", "allUnreadNotificationCount: " + totalCount,
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
		return null;
	}

	@Override
	protected void showMessageCount(Void result) {
		super.showMessageCount(result);
		// show the notiification count
		activity3.subtitleView = (TextView_Roboto) activity3.findViewById(R.id.invitations_count);
		if (activity3.subtitleView != null) {
			if (connectionCount == 0) {
				activity3.subtitleView.setVisibility(View.GONE);
			} else {
				activity3.subtitleView.setText(String.valueOf(connectionCount));
				activity3.subtitleView.setVisibility(View.VISIBLE);
			}
		} else {
			Log2.logAtLevel("C57_SelfieIntribeActivity", "connInvitationsCount is null! Wont Crash, but unexpected case", LogLevel.APP_LOG_LEVEL_ERROR);
		}

		activity3.footerView = (TextView_Roboto) activity3.findViewById(R.id.world_notifications_count);
		if (activity3.footerView != null) {
			if (worldCount == 0) {
				activity3.footerView.setVisibility(View.GONE);
			} else {
				activity3.footerView.setText(String.valueOf(worldCount));
				activity3.footerView.setVisibility(View.VISIBLE);
			}
		} else {
			Log2.logAtLevel("C57_SelfieIntribeActivity", "connInvitationsCount is null! Wont Crash, but unexpected case", LogLevel.APP_LOG_LEVEL_ERROR);
		}

		if (activity3.badgeView == null) {
			Log2.logAtLevel("C57_SelfieIntribeActivity", "menu_badge is null", LogLevel.APP_LOG_LEVEL_ERROR);
		} else {
			if (totalCount == 0) {
				activity3.badgeView.hide();
			} else {
				Log2.logAtLevel("C57_SelfieIntribeActivity", "setting allUnreadNotificationCount: " + totalCount,
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				activity3.badgeView.setText("" + totalCount);
				activity3.badgeView.show();
			}
		}

	}
}
