/*
 * Declares reads, counts, bulk updates and local saves for world notifications. Counts come two
 * ways: three int getters and two getters returning NotificationCount. dismissBefore and
 * markReadBefore both take a Date cutoff and return a BasicSuccessResponse.
 */
package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.nettribes.api.model.MissedTribeNotification;
import jalvivan.nettribes.api.model.WorldNotificationStd;
import jalvivan.nettribes.cache.WorldNotificationPager;

import java.util.Date;
import java.util.List;

public interface NotificationApi {
    List<WorldNotificationStd> getNotifications();

    WorldNotificationStd getNotification(String notificationId);

    int getNewCount();

    int getUnseenCount();

    int getTotalCount();

    NotificationCount getUnreadCount();

    NotificationCount getNotificationCount();

    BasicSuccessResponse dismissBefore(Date window);

    BasicSuccessResponse markReadBefore(Date window);

    /**
     * Returns a WorldNotificationPager, unlike the plain List from getNotifications.
     */
    WorldNotificationPager getNotificationStore();

    void saveNotification(WorldNotificationStd notification);

    void saveNotifications(List<WorldNotificationStd> notifications);

    void deleteNotification(WorldNotificationStd notification);

    /**
     * Takes a MissedTribeNotification, not the WorldNotificationStd the other save and delete
     * calls use.
     */
    void addMissedTribe(MissedTribeNotification missedTribe);
}
