/*
 * Fetches client software details from a single string of parameters.
 */
package jalvivan.client;

import jalvivan.c57server.api.model.ClientSoftwareDetailsOutput;

public interface ClientSoftwareService {

  public ClientSoftwareDetailsOutput getClientSoftwareDetails(String parameters);
  
}
