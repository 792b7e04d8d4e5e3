/*
 * Contract for storing, checking, reading and clearing a user's credentials.
 */
package jalvivan.client;

public interface AuthSession {
  public boolean isAuthenticated();
  public void setCredentials(String userName, String authToken);
  public void clearCredentials();
  public String getAuthToken();
}
