/*
 * Contract for paging world notifications, reading the unread count, and clearing connection or
 * world notifications up to a given Date. Each clear call returns a BasicSuccessResponse.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.c57server.api.model.WorldNotificationsList;

import java.util.Date;

public interface NotificationService {

  public WorldNotificationsList getWorldNotifications(Integer limit, String cursor, String filter);

  public NotificationCount getUnreadCount();

  public BasicSuccessResponse clearConnectionNotifications(Date date);

  public BasicSuccessResponse clearWorldNotifications(Date date);
}
