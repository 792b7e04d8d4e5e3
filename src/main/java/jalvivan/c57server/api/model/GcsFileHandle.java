package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A signed storage handle from the upload endpoints: the URI the bytes are PUT to. The same
 * object is posted back to mark the file public.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GcsFileHandle {

	/**
	 * Only uri is kept, so posting the handle back sends just the URI. It is null if the server
	 * omits it.
	 */
	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(final String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return "GcsFileHandle [uri=" + uri + "]";
	}

}
