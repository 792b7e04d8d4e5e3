package belneto.nettribes.info;

/**
 * Plain holder for the add-friends display settings. The Integer counters start as null, so
 * unboxing them before they are set throws NullPointerException; the long fields start at 0.
 */
public class AddFriendsDisplayInfo {

	private Integer numLaunches;
	private Integer maxLaunches;
	private long maxTimeDiff;
	private long lastDisplayed;

	/**
	 * @return the numLaunches
	 */
	public Integer getNumLaunches() {
		return numLaunches;
	}

	/**
	 * @param numLaunches
	 *            the numLaunches to set
	 */
	public void setNumLaunches(Integer numLaunches) {
		this.numLaunches = numLaunches;
	}

	/**
	 * @return the lastDisplayed
	 */
	public long getLastDisplayed() {
		return lastDisplayed;
	}

	/**
	 * @param lastDisplayed
	 *            the lastDisplayed to set
	 */
	public void setLastDisplayed(long lastDisplayed) {
		this.lastDisplayed = lastDisplayed;
	}

	/**
	 * @return the maxLaunches
	 */
	public Integer getMaxLaunches() {
		return maxLaunches;
	}

	/**
	 * @param maxLaunches
	 *            the maxLaunches to set
	 */
	public void setMaxLaunches(Integer maxLaunches) {
		this.maxLaunches = maxLaunches;
	}

	/**
	 * @return the maxTimeDiff
	 */
	public long getMaxTimeDiff() {
		return maxTimeDiff;
	}

	/**
	 * @param maxTimeDiff
	 *            the maxTimeDiff to set
	 */
	public void setMaxTimeDiff(long maxTimeDiff) {
		this.maxTimeDiff = maxTimeDiff;
	}

	@Override
	public String toString() {
		// Includes every field, so logging an instance shows all four values together.
		return "AddFriendsDisplayInfo [numLaunches=" + numLaunches
				+ ", maxLaunches=" + maxLaunches + ", maxTimeDiff="
				+ maxTimeDiff + ", lastDisplayed=" + lastDisplayed + "]";
	}

}
