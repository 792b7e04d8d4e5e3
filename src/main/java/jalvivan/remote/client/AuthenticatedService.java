/*
 * Gives service classes a guard: requireAuthenticated throws AuthorizationRequiredException when
 * the shared AuthSession reports no credentials, so a subclass can stop before sending a request.
 */
package jalvivan.remote.client;

import jalvivan.client.AuthSession;
import jalvivan.c57server.api.error.AuthorizationRequiredException;

public class AuthenticatedService {

  private AuthSession session;

  public AuthenticatedService(AuthSession session) {
    this.session = session;
  }

  protected void requireAuthenticated() {
    if (!session.isAuthenticated()) {
      throw new AuthorizationRequiredException();
    }
  }
}
