/*
 * Implements NotificationService by sending GET and POST calls through the given RestClient to
 * fixed notification addresses. Three of its four calls run requireAuthenticated first and throw
 * AuthorizationRequiredException when there is no token; getUnreadCount does not. Query strings
 * come from QueryStrings.buildQuery and are appended after a question mark only when it returns
 * non-null.
 */
package jalvivan.remote.client;

import org.springframework.http.ResponseEntity;

import jalvivan.client.AuthSession;
import jalvivan.client.NotificationService;
import jalvivan.client.RestClient;
import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.ClearNotification;
import jalvivan.c57server.api.model.NotificationCount;
import jalvivan.c57server.api.model.WorldNotificationsList;

import java.util.ArrayList;
import java.util.Date;

public class NotificationServiceImpl extends AuthenticatedService implements NotificationService {

  private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(NotificationServiceImpl.class);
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
    // The fourth argument is passed as null; the built string goes to fetchWorldNotifications,
    // which performs the request.
    String queryParametersString = QueryStrings.buildQuery(limit, cursor, filter, null);
    logger.debug("Query String to get connection is: " + queryParametersString);

    WorldNotificationsList worldNotificationsList = fetchWorldNotifications(queryParametersString);
    return worldNotificationsList;
  }

  private WorldNotificationsList fetchWorldNotifications(String queryParametersString) {
    // The check runs here rather than in getWorldNotifications, so the query string is built even
    // for a caller that then fails this check.
    requireAuthenticated();

    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/world_notifications/";

    if (queryParametersString != null) {
      url = url + "?" + queryParametersString;
    }

    ResponseEntity<WorldNotificationsList> response = restClient.get(url, WorldNotificationsList.class);

    // A missing items list is replaced by an empty ArrayList, so callers can iterate the result
    // without a null check.
    if ((response.getBody().getItems() == null)) {
      response.getBody().setItems(new ArrayList<>());
    }
    return response.getBody();
  }
  
  @Override
  public NotificationCount getUnreadCount() {
    
    // The only query argument is null, and no authentication check runs. Without a token, the
    // request is sent with no Authorization header when HttpRestClient is the RestClient.
    String queryParametersString = QueryStrings.buildQuery(null);
    
    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/unread_notification_count/";

    if (queryParametersString != null) {
      url = url + "?" + queryParametersString;
    }
    System.out.println("URI : " + url);
    ResponseEntity<NotificationCount> notificationCount = restClient.get(url, NotificationCount.class);

    return notificationCount.getBody();
  }
  
  @Override
  public BasicSuccessResponse clearConnectionNotifications(Date lastClearedNotificationDate) {
    requireAuthenticated();

    // The date is wrapped in a ClearNotification and posted as the request body;
    // clearWorldNotifications does the same to a different address.
    ClearNotification clearNotification = new ClearNotification(lastClearedNotificationDate);

    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/connection_notifications/clear/";

    ResponseEntity<BasicSuccessResponse> basicSuccessResponse =
        restClient.post(url, clearNotification, BasicSuccessResponse.class);
    return basicSuccessResponse.getBody();
  }
  
  
  @Override
  public BasicSuccessResponse clearWorldNotifications(Date lastClearedNotificationDate) {
    requireAuthenticated();

    ClearNotification clearNotification = new ClearNotification(lastClearedNotificationDate);

    String url = "https://api.service.example/_ah/api/notificationEP/v1/users/me/world_notifications/clear/";

    ResponseEntity<BasicSuccessResponse> basicSuccessResponse =
        restClient.post(url, clearNotification, BasicSuccessResponse.class);
    return basicSuccessResponse.getBody();
  }
}
