package jalvivan.remote.client;

import d.d.c.l;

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

/**
 * RestClient over the HTTP template that also keeps the session credentials; API calls carry the
 * token, storage calls do not.
 */
public class HttpRestClient  implements AuthSession, RestClient {

  /**
   * Both timeouts are 60 seconds and are applied only in the constructor.
   */
  private int connectTimeoutMs = 60000;
  private int readTimeoutMs = 60000;

  private ReadyListener sessionHandler;
  private final d.d.e.a.k transport;

  d.c.b_2 logger = d.c.c_2.a(HttpRestClient.class);

  private String authToken = null;
  private String userName = null;

  protected HttpRestClient(ReadyListener sessionHandler) {
    this.sessionHandler = sessionHandler;
    transport = new d.d.e.a.k();
    // Converter order decides which one is tried first for each body type.
    List converters = new ArrayList<>();
    converters.add(new d.d.c.b.b_2());
    converters.add(new d.d.c.b.j());
    converters.add(new d.d.c.b.b.a_2());
    transport.a(converters);
    // Non-success responses are turned into C57ServerErrorException by ErrorResponseReader.
    transport.a(new ErrorResponseReader());

    // Timeouts can be set only on the two known request factory types; any other factory keeps its
    // own defaults.
    if (transport.a() instanceof d.d.c.a.q) {
      d.d.c.a.q impl1 = (d.d.c.a.q) this.transport.a();
      impl1.a(connectTimeoutMs);
      impl1.b(readTimeoutMs);
    } else if (transport.a() instanceof d.d.c.a.k) {
      d.d.c.a.k impl1 = (d.d.c.a.k) this.transport.a();
      impl1.a(connectTimeoutMs);
      impl1.b(readTimeoutMs);
    }
  }

  @Override
  public boolean isAuthenticated() {
    // Authentication means only that a token is present; userName is not checked.
    return authToken != null;
  }

  @Override
  public void setCredentials(String userName, String authToken) {
    this.userName = userName;
    this.authToken = authToken;
  }

  @Override
  public void clearCredentials() {
    // Clears both fields, so isAuthenticated becomes false.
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
  public <T> l<T> get(String resourceUri, Class<T> responseType) {
    d.d.c.c_2 headers = new d.d.c.c_2();
    headers.a(Arrays.asList(d.d.c.k.e));
    // Asks the server to close the connection after each request instead of reusing it.
    headers.c("Connection", "Close");
    // Without credentials the request goes out unauthenticated and the server decides.
    if (authToken != null) {
      headers.c("Authorization", authToken);
    }

    d.d.c.b_2 entity = new d.d.c.b_2<T>(headers);

    logger.a("Method: GET, URI: " + resourceUri + ". Request Entity: " + entity);
    l<T> response = null;
    URI uri = null;
    try {
      // A malformed URI becomes an unchecked RuntimeException holding the parse error.
      uri = new URI(resourceUri);
    } catch (URISyntaxException e) {
      logger.a("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.a(uri, d.d.c.f.GET, entity, responseType);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      // A 401 notifies the session handler before the error is rethrown to the caller.
      if (d.d.c.i.UNAUTHORIZED == serverException.getStatusCode()) {
        sessionHandler.onReady();
      }
      throw serverException;
    } catch (d.d.e.a.j restClientException) {
      logRestClientException(entity.toString(), restClientException);
      // Connection and unknown-host failures become ConnectionException; other transport errors
      // pass through unchanged.
      throw wrapTransportException(restClientException);
    } catch (d.d.c.b.g notReadableException) {
      logResponseError(entity.toString(), notReadableException);
      throw notReadableException;
    }

    return response;
  }

  @Override
  public <T, K> l<T> post(
      String resourceUri,
      K object,
      Class<T> responseType) {
    d.d.c.c_2 headers = new d.d.c.c_2();
    headers.a(Arrays.asList(d.d.c.k.e));
    // Sets the body content type as well as Accept, since POST sends a serialized object.
    headers.a(d.d.c.k.e);
    headers.c("Connection", "Close");
    if (authToken != null) {
      headers.c("Authorization", authToken);
    }

    d.d.c.b_2 entity = new d.d.c.b_2<K>(object, headers);

    logger.a("Method: POST, URI: " + resourceUri + ". Request Entity: " + entity);
    l<T> response = null;
    URI uri = null;
    try {
      uri = new URI(resourceUri);
    } catch (URISyntaxException e) {
      logger.a("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.a(uri, d.d.c.f.POST, entity, responseType);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      if (d.d.c.i.UNAUTHORIZED == serverException.getStatusCode()) {
        sessionHandler.onReady();
      }
      throw serverException;
    } catch (d.d.e.a.j restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  } 

  @Override
  public <T> l<T> delete(String resourceUri, Class<T> responseType) {
    d.d.c.c_2 headers = new d.d.c.c_2();
    headers.a(Arrays.asList(d.d.c.k.e));
    headers.c("Connection", "Close");
    if (authToken != null) {
      headers.c("Authorization", authToken);
    }

    d.d.c.b_2 entity = new d.d.c.b_2<T>(headers);

    logger.a("Method: DELETE, URI: " + resourceUri + ". Request Entity: " + entity);
    l<T> response = null;
    URI uri = null;
    try {
      uri = new URI(resourceUri);
    } catch (URISyntaxException e) {
      logger.a("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.a(uri, d.d.c.f.DELETE, entity, responseType);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      if (d.d.c.i.UNAUTHORIZED == serverException.getStatusCode()) {
        sessionHandler.onReady();
      }
      throw serverException;
    } catch (d.d.e.a.j restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }
    return response;
  }

  @Override
  public l<byte[]> getPlaylistFromGcs(
      String playlistGcsUrl) {
    // Storage URLs get no Authorization header, so the session token is not sent to them.
    d.d.c.c_2 headers = new d.d.c.c_2();
    headers.c("Connection", "Close");

    d.d.c.b_2 entity = new d.d.c.b_2<byte[]>(headers);
    logger.a("Method: GET Playlist from GCS, URI: " + playlistGcsUrl + ". Request Entity: " + entity);
    l<byte[]> response = null;
    URI uri = null;
    try {
      uri = new URI(playlistGcsUrl);
    } catch (URISyntaxException e) {
      logger.a("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.a(uri, d.d.c.f.GET, entity, byte[].class);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      throw serverException;
    } catch (d.d.e.a.j restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  }

  @Override
  public l<byte[]> getPicture(String imageUrl) {
    d.d.c.c_2 headers = new d.d.c.c_2();
    headers.c("Connection", "Close");

    d.d.c.b_2 entity = new d.d.c.b_2<byte[]>(headers);
    logger.a("Method: GET Picture from GCS, URI: " + imageUrl + ". Request Entity: " + entity);
    l<byte[]> response = null;
    URI uri = null;
    try {
      uri = new URI(imageUrl);
    } catch (URISyntaxException e) {
      logger.a("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      response = transport.a(uri, d.d.c.f.GET, entity, byte[].class);
    } catch (C57ServerErrorException serverException) {
      logServerError(entity.toString(), serverException);
      throw serverException;
    } catch (d.d.e.a.j restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  }

  @Override
  public l<byte[]> putPicture(String imageUrl, byte[] data) {
    d.d.c.c_2 headers = new d.d.c.c_2();
    headers.c("Connection", "Close");
    // The uploaded bytes are always labelled as JPEG.
    headers.c("Content-Type", "image/jpeg");

    d.d.c.b_2 entity = new d.d.c.b_2<byte[]>(data, headers);
    logger.a("Method: PUT Picture to GCS, URI: " + imageUrl + ". Request Entity: " + entity);
    l<byte[]> response = null;
    URI uri = null;
    try {
      uri = new URI(imageUrl);
    } catch (URISyntaxException e) {
      logger.a("URI error: ", e);
      throw new RuntimeException(e);
    }
    try {
      // Server errors are not caught here, so a 401 never reaches the session handler and nothing
      // is logged for them.
      response = transport.a(uri, d.d.c.f.PUT, entity, byte[].class);
    } catch (d.d.e.a.j restClientException) {
      logRestClientException(entity.toString(), restClientException);
      throw wrapTransportException(restClientException);
    }

    return response;
  }

  private void logRestClientException(
      String entity,
      d.d.e.a.j restClientException) {
    logger.d("Rest client exception: " + restClientException.getMessage());
    logger.d("Request entity: " + entity);
    logger.a("Rest client cause: ", restClientException.getCause());
  }

  private void logServerError(
      String entity,
      C57ServerErrorException serverException) {
    logger.d("HTTP status code: " + serverException.getStatusCode()); 
    logger.d("Error message from server: " + serverException.getMessage());
    logger.d("Server error code : " + serverException.getErrorCode());
    logger.d("Request entity: " + entity);
    logger.d("Error response body : " + serverException.getBody());
    logger.a("Cause for exception : ", serverException.getCause());
  }

  private void logResponseError(
      String entity,
      d.d.c.b.g responseException) {
    logger.d("Response not readabale exception: " + responseException.getMessage());
    logger.d("Request entity: " + entity);
    logger.a("Rest client cause: ", responseException.getCause());
  }


  /**
   * Returns the exception for the caller to throw, so every branch still ends in a throw.
   */
  private RuntimeException wrapTransportException(d.d.e.a.j transportException) {
    if (transportException.getCause() instanceof java.net.ConnectException
        || transportException.getCause() instanceof java.net.UnknownHostException) {
      return new ConnectionException(transportException);
    } else {
      return transportException;
    }
  }

}
