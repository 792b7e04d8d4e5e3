/*
 * Bean read from the server with one java.util.Date field; unknown JSON fields are skipped, and
 * how the date text is parsed depends on the mapper's settings.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.util.Date;

/**
 * Account settings from the server: when the subscription expires.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserAccountSettings {

	private Date expiryDate;

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(final Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	@Override
	public String toString() {
		return "UserAccountSettings [expiryDate=" + expiryDate + "]";
	}

}
