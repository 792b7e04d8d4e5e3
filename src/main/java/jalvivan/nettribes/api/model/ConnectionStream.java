/*
 * Maps one stream entry to a row keyed by a string rowId and links it to a cached user profile
 * through a foreign key.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *
 * This holds the connection stream of a specific user
 *
 */
@DatabaseTable(tableName = "ConnectionStream")
public class ConnectionStream  extends ScrollableListBase {

	public static final String ROW_ID_FIELD_NAME = "rowId";
	public static final String CONNECTION_ID_FIELD_NAME = "userId";

	
	
	@DatabaseField(id = true)
	private String rowId;
	
	/**
	 * Only the profile's id is written, into column userId; a row read back holds a profile with
	 * just that id filled until it is refreshed.
	 */
	@DatabaseField(columnName = "userId", foreign = true)
	private UserProfileCache userProfileCache;
	

	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	public UserProfileCache getUserProfileCache() {
		return userProfileCache;
	}
	public void setUserProfileCache(UserProfileCache userProfileCache) {
		this.userProfileCache = userProfileCache;
	}
	
	
	
	@Override
	public String toString() {
		return "ConnectionStream [rowId=" + rowId + ", userProfileCache="
				+ userProfileCache + "]";
	}
}
