/*
 * Request bean carrying only the id of the tribe to feature, given through the one-argument
 * constructor or the setter; the empty constructor leaves it null.
 */
package jalvivan.c57server.api.model;

/**
 * Body of the feature-tribe admin call.
 */
public class TribeFeatureInputParameters {

	private String tribeId;

	public TribeFeatureInputParameters() {
	}

	public TribeFeatureInputParameters(String tribeId) {
		this.tribeId = tribeId;
	}

	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}

	@Override
	public String toString() {
		return "TribeFeatureInputParameters [tribeId=" + tribeId + "]";
	}

}
