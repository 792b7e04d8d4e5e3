/*
 * Base class that holds a RestClient and inherits the authentication guard from
 * AuthenticatedService, marked with ServiceMarker. It adds no methods of its own.
 */
package jalvivan.remote.client;

import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.ServiceMarker;

public class ClientBackedService extends AuthenticatedService implements ServiceMarker {
  private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger( AuthClient.class ); 

  private final RestClient restClient;

  public ClientBackedService(RestClient restClient, AuthSession session) {
    super(session);
    this.restClient = restClient;
  }

}
