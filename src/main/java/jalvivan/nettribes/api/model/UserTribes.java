/*
 * Persists one tribe entry in an owner's list as an ORMLite row in "UserTribesTable", built on
 * ScrollableListBase. The tribe is stored as a foreign key, and rows are looked up through the
 * column-name constants.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserTribesTable")
public class UserTribes extends ScrollableListBase {

	/**
	 * The database assigns this value on insert, so new objects leave it null.
	 */
	@DatabaseField(generatedId = true)
	private Integer			id;

	@DatabaseField
	private String			rowId;

	/**
	 * Only the tribe's id is stored, in column "tribeId"; foreignAutoRefresh makes each loaded row
	 * run an extra query to fill in the whole TribeInfoStd.
	 */
	@DatabaseField(columnName = TRIBE_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
	private TribeInfoStd	tribeInfo;
	
	@DatabaseField
	private String ownerId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public TribeInfoStd getTribeInfo() {
		return tribeInfo;
	}

	public void setTribeInfo(TribeInfoStd tribeInfo) {
		this.tribeInfo = tribeInfo;
	}
	
	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Unlike the other constants, this one is an explicit columnName that differs from its field
	 * name tribeInfo, so queries must use it rather than "tribeInfo".
	 */
	public static final String	TRIBE_ID_FIELD_NAME		= "tribeId";
	public static final String	ROW_ID_FIELD_NAME		= "rowId";
	public static final String	ID_FIELD_NAME			= "id";
	public static final String	IS_MISSED_FIELD_NAME	= "isMissedTribe";
	public static final String	OWNER_ID_FIELD_NAME		= "ownerId";

	@Override
	public String toString() {
		return "UserTribes [id=" + id + ", rowId=" + rowId + ", tribeInfo=" + tribeInfo + ", ownerId=" + ownerId + "]";
	}
}
