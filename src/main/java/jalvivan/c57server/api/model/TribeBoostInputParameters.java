/*
 * Carries which tribe to boost and three independent flags: send a notification, mark as a
 * featured tribe, and a featured notification. It holds values only; no combination of the flags
 * is checked here.
 */
package jalvivan.c57server.api.model;

@SuppressWarnings("unused")
public class TribeBoostInputParameters {

	private String tribeId;
	private boolean sendNotification;
	private boolean featuredTribe;
	private boolean featuredNotification;

	/**
	 * Leaves tribeId null and all three flags false, for filling through setters.
	 */
	public TribeBoostInputParameters() {
	}

	/**
	 * Sets all four fields at once in field order; since the last three are all boolean, swapping
	 * two of them still compiles and sets the other flag.
	 */
	public TribeBoostInputParameters(String tribeId, boolean sendNotification, boolean featuredTribe,
			boolean featuredNotification) {
		super();
		this.tribeId = tribeId;
		this.sendNotification = sendNotification;
		this.featuredTribe = featuredTribe;
		this.featuredNotification = featuredNotification;
	}

	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}

	public boolean isSendNotification() {
		return sendNotification;
	}

	public void setSendNotification(final boolean sendNotification) {
		this.sendNotification = sendNotification;
	}

	public boolean isFeaturedTribe() {
		return featuredTribe;
	}

	public void setFeaturedTribe(final boolean featuredTribe) {
		this.featuredTribe = featuredTribe;
	}

	public boolean isFeaturedNotification() {
		return featuredNotification;
	}

	public void setFeaturedNotification(final boolean featuredNotification) {
		this.featuredNotification = featuredNotification;
	}

	@Override
	public String toString() {
		return "TribeBoostInputParameters [tribeId=" + tribeId + ", sendNotification=" + sendNotification
				+ ", featuredTribe=" + featuredTribe + ", featuredNotification=" + featuredNotification + "]";
	}

}
