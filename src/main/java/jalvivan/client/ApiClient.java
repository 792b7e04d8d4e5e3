/*
 * Combines session, raw requests and three service accessors into one client type.
 */
package jalvivan.client;

public interface ApiClient extends AuthSession, RestClient {
  ConnectionService getConnectionService();
  UserProfileService getProfileService();
  TribeListService getTribeListService();

}
