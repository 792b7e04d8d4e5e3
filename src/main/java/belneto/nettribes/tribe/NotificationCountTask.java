/*
 * Loads the unread connection and world notification counts from the server and adds them to the
 * base class's messageCount. It then shows each count on its own view in the activity and the
 * total on the menu badge. countMessages fills the count fields and updateBadge reads them, so
 * updateBadge shows whatever countMessages last left, which is zeros if it never succeeded. The
 * count views are looked up again on each update and stored back into the activity's fields.
 */
package belneto.nettribes.tribe;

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
 * Fetches the unread notification counts and updates the count views and the menu badge
 */
public class NotificationCountTask extends MessageCountTask {
    final TribeBaseActivity activity;
    Cursor cursor = null;
    NotificationCount notificationCount = null;
    int connectionCount = 0;
    int worldCount = 0;
    int totalUnread = 0;
    

    public NotificationCountTask(TribeBaseActivity base) {
        super(base);
        this.activity = base;
    }

    @Override
    protected Void countMessages(Void... unused) {
        super.countMessages(unused);
        NotificationApi notificationApi =  ApiClientHolder.getInstance().getApi().getNotificationApi();
        try {
            notificationCount = notificationApi.getUnreadCount(); 
        }catch (RuntimeException e) {
            Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity", "Failed to get notification count from server manager", LogLevel.APP_LOG_LEVEL_ERROR);
            Utils.toErrorCode(e);
            return null;
        }
        // A null reply also leaves the counts untouched, so in that case totalUnread does not pick
        // up messageCount either.
        if (null != notificationCount) {
            connectionCount = notificationCount.getConnection();
            worldCount = notificationCount.getWorld();
            // For example, 2 connection and 3 world notifications with messageCount 1 give
            // totalUnread 6, which updateBadge shows on the badge as "6".
            totalUnread = connectionCount + worldCount + messageCount;
            Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity", "allUnreadNotificationCount: " +  totalUnread,
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        return null;
    }

    @Override
    protected void updateBadge(Void unused) {
        super.updateBadge(unused);
        // update counts and badge
        activity.connInvitationsCount = (TextView_Roboto) activity.findViewById(R.id.invitations_count);
        if (activity.connInvitationsCount != null) {
            if (0 == connectionCount) {
                activity.connInvitationsCount.setVisibility(View.GONE);
            } else {
                activity.connInvitationsCount.setText(String.valueOf(connectionCount));
                activity.connInvitationsCount.setVisibility(View.VISIBLE);
            }
        } else {
            Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity",
                    "connInvitationsCount is null! Wont Crash, but unexpected case",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }

        activity.worldNotificationsCount = (TextView_Roboto) activity.findViewById(R.id.world_notifications_count);
        if (activity.worldNotificationsCount != null) {
            if (0 == worldCount) {
                activity.worldNotificationsCount.setVisibility(View.GONE);
            } else {
                activity.worldNotificationsCount.setText(String.valueOf(worldCount));
                activity.worldNotificationsCount.setVisibility(View.VISIBLE);
            }
        } else {
            Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity",
                    "connInvitationsCount is null! Wont Crash, but unexpected case",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        }
        // Unlike the count views, the badge is not looked up here but read from the activity's
        // menuBadge field. It is hidden when totalUnread is 0 and otherwise shows the total as
        // text.
        if (activity.menuBadge == null) {
            Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity", "menu_badge is null",
                    LogLevel.APP_LOG_LEVEL_ERROR);
        } else {
            if (0 == totalUnread) {
                activity.menuBadge.hide();
            } else {
                Log2.logAtLevel("C57LOGModule07UI_TribeBaseActivity", "setting allUnreadNotificationCount: " + totalUnread,
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                activity.menuBadge.setText("" + totalUnread);
                activity.menuBadge.show();
            }
        }
    }

}
