/*
 * Sends the app's HTTP requests through one Spring RestTemplate and holds the session's user name
 * and token. The JSON calls get, post and delete attach the token as an Authorization header and
 * rewrite the address with rebase. They also map failures: server errors arrive as
 * C57ServerErrorException from ErrorResponseReader, a 401 also notifies the ReadyListener, and
 * connection failures become ConnectionException. The byte calls for pictures and playlists use
 * the address as given and send no token. Credentials live in two fields read at request time, so
 * setCredentials must run before any call that needs the token.
 */
package jalvivan.remote.client;

import org.springframework.http.ResponseEntity;

import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.error.ConnectionException;
import jalvivan.nettribes.api.ReadyListener;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpRestClient  implements AuthSession, RestClient {

  /**
   * Both timeouts are in milliseconds, 60000 being one minute. They are applied once in the
   * constructor, so changing them after construction has no effect on the transport.
   */
  private int connectTimeoutMs = 60000;
  private int readTimeoutMs = 60000;

  /**
   * Notified through onReady when a JSON call gets a 401 from the server.
   */
  private ReadyListener sessionHandler;
  private final org.springframework.web.client.RestTemplate transport;

  org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(HttpRestClient.class);

  private String authToken = null;
  private String userName = null;

  /**
   * Protected, so instances come from subclasses or from this package.
   */
  protected HttpRestClient(ReadyListener sessionHandler) {
    this.sessionHandler = sessionHandler;
    transport = new org.springframework.web.client.RestTemplate();
    // Replaces Spring's default converters with three, tried in list order: byte arrays, then
    // strings, then Jackson JSON for all other types.
    List converters = new ArrayList<>();
    converters.add(new org.springframework.http.converter.ByteArrayHttpMessageConverter());
    converters.add(new org.springframework.http.converter.StringHttpMessageConverter());
    converters.add(new org.springframework.http.converter.json.MappingJackson2HttpMessageConverter());
    transport.setMessageConverters(converters);
    // Routes every response Spring deems an error to ErrorResponseReader, which always throws
    // C57ServerErrorException.
    transport.setErrorHandler(new ErrorResponseReader());

    // Timeouts are set only on the two known request factory types. A new RestTemplate starts with
    // SimpleClientHttpRequestFactory, so the first branch is the one taken here; any other factory
    // keeps its own defaults.
    if (transport.getRequestFactory() instanceof org.springframework.http.client.SimpleClientHttpRequestFactory) {
      org.springframework.http.client.SimpleClientHttpRequestFactory impl1 = (org.springframework.http.client.SimpleClientHttpRequestFactory) this.transport.getRequestFactory();
      impl1.setConnectTimeout(connectTimeoutMs);
      impl1.setReadTimeout(readTimeoutMs);
    } else if (transport.getRequestFactory() instanceof org.springframework.http.client.HttpComponentsClientHttpRequestFactory) {
      org.springframework.http.client.HttpComponentsClientHttpRequestFactory impl1 = (org.springframework.http.client.HttpComponentsClientHttpRequestFactory) this.transport.getRequestFactory();
      impl1.setConnectTimeout(connectTimeoutMs);
      impl1.setReadTimeout(readTimeoutMs);
    }
  }

  @Override
  public boolean isAuthenticated() {
    // A session counts as authenticated exactly when a token is held; the user name plays no part.
    return authToken != null;
  }

  @Override
  public void setCredentials(String userName, String authToken) {
    this.userName = userName;
    this.authToken = authToken;
  }

  @Override
  public void clearCredentials() {
    // After this, requests carry no Authorization header and isAuthenticated returns false.
    this.userName = this.authToken = null;
  }

  public String getUserName() {
    return userName;
  }

  @Override
  public String getAuthToken() {
    return authToken;
  }

  @Override
  public <T> ResponseEntity<T> get(String resourceUri, Class<T> responseType) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.setAccept(Arrays.asList(org.springframework.http.MediaType.APPLICATION_JSON));
    // Asks the server to close the connection after the response, so each call opens a fresh one.
    headers.set("Connection", "Close");
    // The token goes out as the whole header value, with no scheme prefix added. Without a token,
    // the request is sent with no Authorization header.
    if (authToken != null) {
      headers.set("Authorization", authToken);
    }

    // The entity carries headers only, no body.
    org.springframework.http.HttpEntity entity = new org.springframework.http.HttpEntity<T>(headers);

    logger.debug("Method: GET, URI: " + resourceUri + ". Request Entity: " + entity);
    ResponseEntity<T> response = null;
    URI uri = null;
    try {
      // rebase may swap the scheme and host. A malformed result surfaces as an unchecked
      // RuntimeException wrapping the URISyntaxException.
      uri = new URI(rebase(resourceUri));
    } catch (URISyntaxException e) {
      logger.error("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      // exchange converts the body to responseType using the converters set in the constructor.
      response = transport.exchange(uri, org.springframework.http.HttpMethod.GET, entity, responseType);
    } catch (C57ServerErrorException serverException) {
      // The error is logged, and on status 401 the ReadyListener is told via onReady; the same
      // exception is then rethrown to the caller.
      logServerError(entity.toString(), serverException);
      if (org.springframework.http.HttpStatus.UNAUTHORIZED == serverException.getStatusCode()) {
        sessionHandler.onReady();
      }
      throw serverException;
    } catch (org.springframework.web.client.RestClientException restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    } catch (org.springframework.http.converter.HttpMessageNotReadableException notReadableException) {
      logResponseError(entity.toString(), notReadableException);
      throw notReadableException;
    }

    return response;
  }

  @Override
  public <T, K> ResponseEntity<T> post(
      String resourceUri,
      K object,
      Class<T> responseType) {
    // Same flow as get, but the object is sent as the body with a JSON content type. Its converter
    // is chosen by the object's type from the list set in the constructor, so a String or byte[]
    // body is written as is.
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.setAccept(Arrays.asList(org.springframework.http.MediaType.APPLICATION_JSON));
    headers.setContentType(org.springframework.http.MediaType.APPLICATION_JSON);
    headers.set("Connection", "Close");
    if (authToken != null) {
      headers.set("Authorization", authToken);
    }

    org.springframework.http.HttpEntity entity = new org.springframework.http.HttpEntity<K>(object, headers);

    logger.debug("Method: POST, URI: " + resourceUri + ". Request Entity: " + entity);
    ResponseEntity<T> response = null;
    URI uri = null;
    try {
      uri = new URI(rebase(resourceUri));
    } catch (URISyntaxException e) {
      logger.error("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.exchange(uri, org.springframework.http.HttpMethod.POST, entity, responseType);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      if (org.springframework.http.HttpStatus.UNAUTHORIZED == serverException.getStatusCode()) {
        sessionHandler.onReady();
      }
      throw serverException;
    } catch (org.springframework.web.client.RestClientException restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  } 

  @Override
  public <T> ResponseEntity<T> delete(String resourceUri, Class<T> responseType) {
    // Same flow as get with the DELETE method and no request body; the response body is still
    // converted to responseType.
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.setAccept(Arrays.asList(org.springframework.http.MediaType.APPLICATION_JSON));
    headers.set("Connection", "Close");
    if (authToken != null) {
      headers.set("Authorization", authToken);
    }

    org.springframework.http.HttpEntity entity = new org.springframework.http.HttpEntity<T>(headers);

    logger.debug("Method: DELETE, URI: " + resourceUri + ". Request Entity: " + entity);
    ResponseEntity<T> response = null;
    URI uri = null;
    try {
      uri = new URI(rebase(resourceUri));
    } catch (URISyntaxException e) {
      logger.error("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.exchange(uri, org.springframework.http.HttpMethod.DELETE, entity, responseType);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      if (org.springframework.http.HttpStatus.UNAUTHORIZED == serverException.getStatusCode()) {
        sessionHandler.onReady();
      }
      throw serverException;
    } catch (org.springframework.web.client.RestClientException restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }
    return response;
  }

  @Override
  public ResponseEntity<byte[]> getPlaylistFromGcs(
      String playlistGcsUrl) {
    // Sends neither an Accept nor an Authorization header, and the address is used as given,
    // without rebase.
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("Connection", "Close");

    org.springframework.http.HttpEntity entity = new org.springframework.http.HttpEntity<byte[]>(headers);
    logger.debug("Method: GET Playlist from GCS, URI: " + playlistGcsUrl + ". Request Entity: " + entity);
    ResponseEntity<byte[]> response = null;
    URI uri = null;
    try {
      uri = new URI(playlistGcsUrl);
    } catch (URISyntaxException e) {
      logger.error("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      // The body is returned as raw bytes; a server error is logged and rethrown with no 401
      // handling.
      response = transport.exchange(uri, org.springframework.http.HttpMethod.GET, entity, byte[].class);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      throw serverException;
    } catch (org.springframework.web.client.RestClientException restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  }

  @Override
  public ResponseEntity<byte[]> getPicture(String imageUrl) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("Connection", "Close");

    org.springframework.http.HttpEntity entity = new org.springframework.http.HttpEntity<byte[]>(headers);
    logger.debug("Method: GET Picture from GCS, URI: " + imageUrl + ". Request Entity: " + entity);
    ResponseEntity<byte[]> response = null;
    URI uri = null;
    try {
      uri = new URI(imageUrl);
    } catch (URISyntaxException e) {
      logger.error("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.exchange(uri, org.springframework.http.HttpMethod.GET, entity, byte[].class);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      throw serverException;
    } catch (org.springframework.web.client.RestClientException restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  }

  @Override
  public ResponseEntity<byte[]> putPicture(String imageUrl, byte[] data) {
    org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
    headers.set("Connection", "Close");
    // The content type is fixed to image/jpeg, whatever bytes are passed.
    headers.set("Content-Type", "image/jpeg");

    org.springframework.http.HttpEntity entity = new org.springframework.http.HttpEntity<byte[]>(data, headers);
    logger.debug("Method: PUT Picture to GCS, URI: " + imageUrl + ". Request Entity: " + entity);
    ResponseEntity<byte[]> response = null;
    URI uri = null;
    try {
      uri = new URI(imageUrl);
    } catch (URISyntaxException e) {
      logger.error("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      // Only RestClientException is caught here; it is logged and possibly wrapped as in the other
      // calls.
      response = transport.exchange(uri, org.springframework.http.HttpMethod.PUT, entity, byte[].class);
    } catch (org.springframework.web.client.RestClientException restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  }

  /**
   * The backend address setting: when the system property "backend.base" is set (e.g.
   * "http://127.0.0.1:8080"), it replaces the scheme and host of each API address, which stays as
   * the code names it otherwise.
   */
  private static String rebase(String resourceUri) {
    // The property is read on every call, so it can change at run time. indexOf finds the first
    // "/_ah/api/", and everything from that slash onward is kept. With a base B, an address whose
    // marker starts at index 30 becomes B plus the text from index 30. An address without the
    // marker passes through unchanged, as does any address when the property is unset.
    String base = System.getProperty("backend.base");
    int api = resourceUri.indexOf("/_ah/api/");
    return (base == null || api < 0) ? resourceUri : base + resourceUri.substring(api);
  }

  private void logRestClientException(
      String entity,
      org.springframework.web.client.RestClientException restClientException) {
    // Logs the message, the request entity text and the cause's stack trace; the exception's own
    // trace is not logged.
    logger.error("Rest client exception: " + restClientException.getMessage());
    logger.error("Request entity: " + entity);
    logger.error("Rest client cause: ", restClientException.getCause());
  }

  private void logServerError(
      String entity,
      C57ServerErrorException serverException) {
    logger.error("HTTP status code: " + serverException.getStatusCode()); 
    logger.error("Error message from server: " + serverException.getMessage());
    logger.error("Server error code : " + serverException.getErrorCode());
    logger.error("Request entity: " + entity);
    logger.error("Error response body : " + serverException.getBody());
    logger.error("Cause for exception : ", serverException.getCause());
  }

  private void logResponseError(
      String entity,
      org.springframework.http.converter.HttpMessageNotReadableException responseException) {
    logger.error("Response not readabale exception: " + responseException.getMessage());
    logger.error("Request entity: " + entity);
    logger.error("Rest client cause: ", responseException.getCause());
  }


  private RuntimeException wrapTransportException(org.springframework.web.client.RestClientException transportException) {
    // Only these two causes become ConnectionException; any other RestClientException is returned
    // unchanged for the caller to throw.
    if (transportException.getCause() instanceof java.net.ConnectException
        || transportException.getCause() instanceof java.net.UnknownHostException) {
      return new ConnectionException(transportException);
    } else {
      return transportException;
    }
  }

}
