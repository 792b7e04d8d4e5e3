/*
 * Wraps a single cover content URI, either built empty and filled through the setter or given the
 * URI at construction; the no-argument form leaves it null.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public class TribeCoverContentUri {

	private String coverContentUri;

	public TribeCoverContentUri() {
		super();
	}

	public TribeCoverContentUri(String coverContentUri) {
		super();
		this.coverContentUri = coverContentUri;
	}

	public String getCoverContentUri() {
		return coverContentUri;
	}

	public void setCoverContentUri(final String coverContentUri) {
		this.coverContentUri = coverContentUri;
	}

	@Override
	public String toString() {
		return "TribeCoverContentUri [coverContentUri=" + coverContentUri + "]";
	}

}
