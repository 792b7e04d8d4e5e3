/*
 * Maps a table keyed by user id, so it holds at most one row for each user.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Google Drive details kept per user.
 */
@DatabaseTable(tableName = "GoogleDriveDetails")
public class GoogleDriveDetails {

	@DatabaseField(id = true)
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "GoogleDriveDetails [userId=" + userId + "]";
	}

}
