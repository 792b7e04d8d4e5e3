package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One entry of a sorted tribe list: the tribe and its own paging cursor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SortedTribeEntry {

	private TribeInfo tribeDetails;
	/**
	 * Each entry carries its own cursor, so paging can resume after any entry, not only at the end
	 * of a page.
	 */
	private String cursor;

	public TribeInfo getTribeDetails() {
		return tribeDetails;
	}

	public void setTribeDetails(final TribeInfo tribeDetails) {
		this.tribeDetails = tribeDetails;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(final String cursor) {
		this.cursor = cursor;
	}

	@Override
	public String toString() {
		return "SortedTribeEntry [tribeDetails=" + tribeDetails + ", cursor=" + cursor + "]";
	}

}
