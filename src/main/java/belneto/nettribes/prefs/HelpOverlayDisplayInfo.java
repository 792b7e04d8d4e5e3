/*
 * Plain holder for four values with no logic of its own beyond getters, setters and toString: a
 * launch count and launch limit as nullable Integers, and a maximum time difference and
 * last-display time as longs.
 */
package belneto.nettribes.prefs;

public class HelpOverlayDisplayInfo {
	/**
	 * Boxed, so these start as null; unboxing an unset value to int throws NullPointerException.
	 */
	private Integer numLaunches;
	private Integer maxLaunches;
	/**
	 * Stored as given; this class fixes no unit for either long.
	 */
	private long maxTimeDiff;
	private long lastDisplayed;

	public Integer getNumLaunches() {
		return numLaunches;
	}

	public void setNumLaunches(Integer numLaunches) {
		this.numLaunches = numLaunches;
	}

	public Integer getMaxLaunches() {
		return maxLaunches;
	}

	public void setMaxLaunches(Integer maxLaunches) {
		this.maxLaunches = maxLaunches;
	}

	public long getMaxTimeDiff() {
		return maxTimeDiff;
	}

	public void setMaxTimeDiff(long maxTimeDiff) {
		this.maxTimeDiff = maxTimeDiff;
	}

	public long getLastDisplayed() {
		return lastDisplayed;
	}

	public void setLastDisplayed(long lastDisplayed) {
		this.lastDisplayed = lastDisplayed;
	}

	@Override
	public String toString() {
		return "HelpOverlayDisplayInfo [numLaunches=" + numLaunches
				+ ", maxLaunches=" + maxLaunches + ", maxTimeDiff="
				+ maxTimeDiff + ", lastDisplayed=" + lastDisplayed + "]";
	}
}
