/*
 * Spring error handler that turns a failed HTTP response into a C57ServerErrorException. Spring's
 * DefaultResponseErrorHandler decides whether a response counts as failed. The body is then read
 * whole and parsed as a BasicErrorResponse to fill in the server's code and message.
 */
package jalvivan.remote.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.model.BasicErrorResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ErrorResponseReader implements org.springframework.web.client.ResponseErrorHandler  {

  private org.springframework.web.client.ResponseErrorHandler delegate;

  public ErrorResponseReader() {
    delegate = new org.springframework.web.client.DefaultResponseErrorHandler();
  }

  @Override
  public boolean hasError(org.springframework.http.client.ClientHttpResponse response) throws IOException {
    // Delegate to existing default implementation
    return delegate.hasError(response);
  }

  @Override
  public void handleError(org.springframework.http.client.ClientHttpResponse response) throws IOException {

    ObjectMapper mapper = new ObjectMapper();

    InputStream is = response.getBody();
    StringBuilder sb = new StringBuilder();
    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    // Reads the body as UTF-8 line by line and appends a newline after each line, so every line
    // ends in a single newline character, including a final one the body may have lacked.
    for (String line = br.readLine(); line != null; line = br.readLine()) {
      sb.append(line);
      sb.append('\n');
    }
    String responseString = sb.toString();

    BasicErrorResponse errorResponse = null;
    try {
      errorResponse = mapper.readValue(responseString, BasicErrorResponse.class);
    } catch (Exception e) {
      // When the body does not parse as a BasicErrorResponse, the error code is the status enum's
      // ordinal position, not the HTTP number. The raw body and the parse cause are kept. Both
      // paths throw, so this method never returns normally.
      throw new C57ServerErrorException(
          response.getStatusCode(),
          response.getStatusCode().ordinal(),
          "failed to deserialize error stream", responseString, e);
    }
    throw new C57ServerErrorException(
        response.getStatusCode(),
        errorResponse.getCode(),
        errorResponse.getMessage(),
        responseString);
  }

}
