package jalvivan.remote.client;

import com.fasterxml.jackson.databind.ObjectMapper;

import jalvivan.c57server.api.error.C57ServerErrorException;
import jalvivan.c57server.api.model.BasicErrorResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Response error handler that parses the JSON error body into C57ServerErrorException.
 */
public class ErrorResponseReader implements d.d.e.a.h  {

  private d.d.e.a.h delegate;

  public ErrorResponseReader() {
    delegate = new d.d.e.a.a_2();
  }

  /**
   * Which statuses count as errors is decided by the default handler.
   */
  @Override
  public boolean a(d.d.c.a.i response) throws IOException {
    // Delegate to existing default implementation
    return delegate.a(response);
  }

  @Override
  public void b(d.d.c.a.i response) throws IOException {

    ObjectMapper mapper = new ObjectMapper();

    InputStream is = response.a();
    StringBuilder sb = new StringBuilder();
    // Reads the body as UTF-8, turning each line ending into a newline.
    BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
    for (String line = br.readLine(); line != null; line = br.readLine()) {
      sb.append(line);
      sb.append('\n');
    }
    String responseString = sb.toString();

    BasicErrorResponse errorResponse = null;
    try {
      errorResponse = mapper.readValue(responseString, BasicErrorResponse.class);
    } catch (Exception e) {
      throw new C57ServerErrorException(
          response.c(),
          response.c().ordinal(),
          "failed to deserialize error stream", responseString, e);
    }
    // Always throws, carrying the server's code, message and raw body.
    throw new C57ServerErrorException(
        response.c(),
        errorResponse.getCode(),
        errorResponse.getMessage(),
        responseString);
  }

}
