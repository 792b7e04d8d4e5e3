/*
 * Fetches the details of a named client software with one GET and returns the parsed body.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.ClientSoftwareDetailsOutput;
import jalvivan.client.AuthSession;
import jalvivan.client.ClientSoftwareService;
import jalvivan.client.RestClient;
import org.springframework.http.ResponseEntity;

/**
 * Does not extend AuthenticatedService, so no authentication guard runs; the AuthSession argument
 * is accepted but not stored.
 */
public class SoftwareDetailsClient implements ClientSoftwareService {

    private final RestClient httpClient;

    public SoftwareDetailsClient(final RestClient httpClient, final AuthSession authSession) {
        this.httpClient = httpClient;
    }

    @Override
    public ClientSoftwareDetailsOutput getClientSoftwareDetails(String clientSoftwareName) {
        // The name is concatenated as the last path segment without encoding.
        String uri = "https://backend.example/_ah/api/softwareDetails/v1/client_software/" + clientSoftwareName;
        ResponseEntity<ClientSoftwareDetailsOutput> uploadResponse = httpClient.get(uri, ClientSoftwareDetailsOutput.class);
        return uploadResponse.getBody();
    }
}
