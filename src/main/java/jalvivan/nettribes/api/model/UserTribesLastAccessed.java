/*
 * ORMLite row keyed by user id, so each user has at most one stored time for the last fetch of
 * their tribe list. The time is kept as a Date and has no default, so it stays null until it is
 * set.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.util.Date;

/**
 * Holds one row per user whose tribes are cached, recording when that list was last fetched.
 */
@DatabaseTable(tableName = "UserTribesLastAccessed")
public class UserTribesLastAccessed {

	@DatabaseField(id = true)
	private String userId;
	/**
	 * DATE_LONG stores the Date as epoch milliseconds in a numeric column, so it keeps millisecond
	 * precision and compares as a number.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date lastAccessed;

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	public Date getLastAccessed() {
		return lastAccessed;
	}

	public void setLastAccessed(final Date lastAccessed) {
		this.lastAccessed = lastAccessed;
	}

	@Override
	public String toString() {
		return "UserTribesLastAccessed [userId=" + userId + ", lastAccessed=" + lastAccessed + "]";
	}

}
