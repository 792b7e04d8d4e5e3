/*
 * Contract for listing, looking up, creating, updating and removing user connections, and for
 * listing connection notifications. Every list method takes an Integer page size, a string page
 * position, a query string and a list of field names, some with a user identity or id in front.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.BasicSuccessResponse;
import jalvivan.c57server.api.model.ConnectionNotificationList;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.UserProfile;
import jalvivan.c57server.api.model.UserProfileList;

import java.util.List;

public interface ConnectionService {
  public UserProfileList listSuggestedConnections(
      Integer limit,
      String cursor,
      String searchString,
      List<String> searchFields);

  public UserProfileList listConnections(
      UserIdentity userIdentity,
      Integer limit,
      String cursor,
      String searchString,
      List<String> fields);

  public UserProfileList listConnectionsOf(
      String userId,
      UserIdentity userIdentity,
      Integer limit,
      String cursor,
      String searchString,
      List<String> fields);

  public UserProfile getConnectionProfile(
      String person,
      UserIdentity userNameToFind);

  public UserProfileList listUserConnections(
      Integer pageSize,
      String pageToken,
      String query,
      List<String> propertyNames);

  public UserProfileList listConnectionsPage(
      UserIdentity userPerson,
      String profile,
      Integer pageSize,
      String pageToken,
      String query,
      List<String> propertyNames);

  public UserProfile createConnection(
      String person,
      UserIdentity userNameAddFriends,
      ConnectionType connectionType);

  /**
   * Returns only a BasicSuccessResponse, unlike createConnection, which returns the resulting
   * UserProfile.
   */
  public BasicSuccessResponse updateConnection(
      String names,
      UserIdentity userNameRemoveFriend,
      ConnectionType burp);

  /**
   * Takes a list of names and returns nothing, so callers get no per-name outcome.
   */
  public void removeConnections(List<String> userNamesBroken);

  /**
   * Returns a ConnectionNotificationList rather than profiles, with the same paging parameters as
   * the list calls above.
   */
  public ConnectionNotificationList listConnectionNotifications(
      UserIdentity forward,
      Integer limit,
      String cursor,
      String searchString,
      List<String> fields);
}
