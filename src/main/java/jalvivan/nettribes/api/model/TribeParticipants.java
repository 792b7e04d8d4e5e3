package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One participant of a cached tribe. The row id is the tribe id joined to the user id.
 */
@DatabaseTable(tableName = "TribeParticipants")
public class TribeParticipants {

	/**
	 * The tribe id joined to the user id, so a user appears once per tribe. The setters do not
	 * build it, so keep it in step with tribeId and userId.
	 */
	@DatabaseField(id = true)
	private String rowId;
	/**
	 * Indexed for lookups by tribe. userId has no index.
	 */
	@DatabaseField(index = true)
	private String tribeId;
	@DatabaseField
	private String userId;

	public String getRowId() {
		return rowId;
	}

	public void setRowId(final String rowId) {
		this.rowId = rowId;
	}

	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(final String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "TribeParticipants [rowId=" + rowId + ", tribeId=" + tribeId + ", userId=" + userId + "]";
	}

}
