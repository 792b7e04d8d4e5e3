package belneto.nettribes.login;

/**
 * Echo-canceller calibration values: the delay range found by tuning, whether they are valid,
 * and the OS version they were measured on. Handed to the native engine (AppService, TuneAec)
 * and to the server (AecCalibrationParams).
 */
public class AecTuningParams {
	/**
	 * The setters store any value: no range check is made, and minDelay may exceed maxDelay.
	 */
	private int minDelay;
	private int maxDelay;
	private int paramsValid;
	/**
	 * Null until set.
	 */
	private String OSVersion;

	public int getMinDelay() {
		return minDelay;
	}

	public void setMinDelay(int minDelay) {
		this.minDelay = minDelay;
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public void setMaxDelay(int maxDelay) {
		this.maxDelay = maxDelay;
	}

	public int getParamsValid() {
		return paramsValid;
	}

	public void setParamsValid(int paramsValid) {
		this.paramsValid = paramsValid;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public void setOSVersion(String OSVersion) {
		this.OSVersion = OSVersion;
	}
}
