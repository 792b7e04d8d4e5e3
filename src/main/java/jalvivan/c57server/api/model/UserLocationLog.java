package jalvivan.c57server.api.model;

/**
 * Where the user is: coordinates plus a free-text description (the address when one was found).
 * The fields are protected because UserLocationReportInfo reads them directly.
 */
public class UserLocationLog {

	/**
	 * The coordinates are boxed, so an unknown position stays null rather than 0.0, which is a
	 * real place.
	 */
	protected Double latitude;
	protected Double longitude;
	/**
	 * metadata may be null when no description was found.
	 */
	protected String metadata;

	public UserLocationLog() {
	}

	/**
	 * No range check is done on latitude or longitude.
	 */
	public UserLocationLog(Double latitude, Double longitude, String metadata) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.metadata = metadata;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(final Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(final Double longitude) {
		this.longitude = longitude;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(final String metadata) {
		this.metadata = metadata;
	}

	@Override
	public String toString() {
		return "UserLocationLog [latitude=" + latitude + ", longitude=" + longitude + ", metadata=" + metadata + "]";
	}

}
