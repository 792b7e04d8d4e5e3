package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import belneto.nettribes.login.AecTuningParams;

/**
 * Echo-canceller calibration of one device model and build, as posted to and read from the server:
 * the delay range found by tuning and the device it was found on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AecCalibrationParams {

	private String deviceName;
	private String buildNumber;
	private String osVersion;
	/**
	 * When the JSON lacks them, both delays stay 0. Nothing here checks that minDelay is at most
	 * maxDelay.
	 */
	private int minDelay;
	private int maxDelay;

	/**
	 * The no-argument constructor lets Jackson build the object when it reads the server's JSON.
	 */
	public AecCalibrationParams() {
	}

	/**
	 * Takes the delay range and OS version of a local tuning run; device name and build are set
	 * by the caller.
	 */
	public AecCalibrationParams(AecTuningParams tuningParams) {
		// Only the delay range and OS version are copied. deviceName and buildNumber stay null
		// until set.
		this.minDelay = tuningParams.getMinDelay();
		this.maxDelay = tuningParams.getMaxDelay();
		this.osVersion = tuningParams.getOSVersion();
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(final String deviceName) {
		this.deviceName = deviceName;
	}

	public String getBuildNumber() {
		return buildNumber;
	}

	public void setBuildNumber(final String buildNumber) {
		this.buildNumber = buildNumber;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(final String osVersion) {
		this.osVersion = osVersion;
	}

	public int getMinDelay() {
		return minDelay;
	}

	public void setMinDelay(final int minDelay) {
		this.minDelay = minDelay;
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public void setMaxDelay(final int maxDelay) {
		this.maxDelay = maxDelay;
	}

	@Override
	public String toString() {
		return "AecCalibrationParams [deviceName=" + deviceName + ", buildNumber=" + buildNumber
				+ ", osVersion=" + osVersion + ", minDelay=" + minDelay + ", maxDelay=" + maxDelay + "]";
	}

}
