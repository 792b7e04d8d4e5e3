/*
 * Holds settings read from JSON: an intro video URI and a Facebook posting flag; unknown
 * properties are skipped.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerMiscSettings {

	private String introVideoUri;
	/**
	 * Primitive, so a missing property reads as false, whereas a missing introVideoUri stays null.
	 */
	private boolean fbPostEnabled;

	public String getIntroVideoUri() {
		return introVideoUri;
	}

	public void setIntroVideoUri(String introVideoUri) {
		this.introVideoUri = introVideoUri;
	}

	public boolean isFbPostEnabled() {
		return fbPostEnabled;
	}

	public void setFbPostEnabled(boolean fbPostEnabled) {
		this.fbPostEnabled = fbPostEnabled;
	}

	@Override
	public String toString() {
		return "ServerMiscSettings [introVideoUri=" + introVideoUri + ", fbPostEnabled=" + fbPostEnabled + "]";
	}

}
