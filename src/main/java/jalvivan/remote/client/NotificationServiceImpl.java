package jalvivan.remote.client;

import d.d.c.l;

import jalvivan.client.AuthSession;
import jalvivan.client.NotificationService;
import jalvivan.client.RestClient;
import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.ClearNotification;
import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.c57server.api.model.WorldNotificationsList;

import java.util.ArrayList;
import java.util.Date;

/**
 * Calls the notification endpoints, requiring a token before the world-notification and clear
 * calls.
 */
public class NotificationServiceImpl extends AuthenticatedService implements NotificationService {

  private static d.c.b_2 logger = d.c.c_2.a(NotificationServiceImpl.class);
  private final RestClient restClient;

  public NotificationServiceImpl(RestClient restClient, AuthSession session) {
    super(session);
    this.restClient = restClient;
  }


  @Override
  public WorldNotificationsList getWorldNotifications(
      Integer limit,
      String cursor,
      String filter) {
    // A null filter and no extra fields are passed on to the query builder.
    String queryParametersString = QueryParams.build(limit, cursor, filter, null);
    logger.a("Query String to get connection is: " + queryParametersString);

    WorldNotificationsList worldNotificationsList = fetchWorldNotifications(queryParametersString);
    return worldNotificationsList;
  }

  private WorldNotificationsList fetchWorldNotifications(String queryParametersString) {
    requireAuthenticated();

    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/world_notifications/";

    // Null means no query string, so the bare endpoint URL is used.
    if (queryParametersString != null) {
      url = url + "?" + queryParametersString;
    }

    l<WorldNotificationsList> response = restClient.get(url, WorldNotificationsList.class);

    // An absent list is replaced with an empty one, so callers never see null items.
    if ((response.b().getItems() == null)) {
      response.b().setItems(new ArrayList<>());
    }
    return response.b();
  }
  
  @Override
  public NotificationCount getUnreadCount() {
    
    // Unlike the other calls this one skips requireAuthenticated and goes out without a token when
    // signed out.
    String queryParametersString = QueryParams.build(null);
    
    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/unread_notification_count/";

    if (queryParametersString != null) {
      url = url + "?" + queryParametersString;
    }
    System.out.println("URI : " + url);
    l<NotificationCount> notificationCount = restClient.get(url, NotificationCount.class);

    return notificationCount.b();
  }
  
  @Override
  public BasicSuccessResponse clearConnectionNotifications(Date lastClearedNotificationDate) {
    requireAuthenticated();

    // Notifications up to this date are cleared on the server.
    ClearNotification clearNotification = new ClearNotification(lastClearedNotificationDate);

    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/connection_notifications/clear/";

    l<BasicSuccessResponse> basicSuccessResponse =
        restClient.post(url, clearNotification, BasicSuccessResponse.class);
    return basicSuccessResponse.b();
  }
  
  
  @Override
  public BasicSuccessResponse clearWorldNotifications(Date lastClearedNotificationDate) {
    requireAuthenticated();

    ClearNotification clearNotification = new ClearNotification(lastClearedNotificationDate);

    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/world_notifications/clear/";

    l<BasicSuccessResponse> basicSuccessResponse =
        restClient.post(url, clearNotification, BasicSuccessResponse.class);
    return basicSuccessResponse.b();
  }
}
