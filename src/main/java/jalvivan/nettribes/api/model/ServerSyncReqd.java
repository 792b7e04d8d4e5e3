/*
 * Each row records, for one settings group from SyncClasses, whether a sync with the server is
 * still required and when it last synced, keyed by a caller-set string rowId. ORMLite maps the
 * annotated fields to columns of the ServerSyncReqd table, and the constants give those column
 * names for building queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

import java.util.Date;

@DatabaseTable(tableName = "ServerSyncReqd")
public class ServerSyncReqd {

	/* Column names */
	public static final String ROW_ID_FIELD							= "rowId";
	public static final String SYNC_CLASS_FIELD						= "syncClass";
	/**
	 * Holds the syncReqd column name, matching the syncReqd field below.
	 */
	public static final String SYNCED_REQD_FIELD					= "syncReqd";
	public static final String LAST_SYNCED_FIELD					= "lastSynced";

	/* Implementation */
	@DatabaseField(id = true)
	private String rowId;
	public String getRowId() {
		return rowId;
	}
	public void setRowId(String rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * ORMLite stores an enum by its constant name by default, so renaming a SyncClasses constant
	 * leaves existing rows unreadable; the integer from getValue is not what gets saved.
	 */
	@DatabaseField
	private SyncClasses syncClass;
	public SyncClasses getSyncClass() {
		return syncClass;
	}
	public void setSyncClass(SyncClasses syncClass) {
		this.syncClass = syncClass;
	}

	@DatabaseField
	private C57Boolean syncReqd;
	public C57Boolean getSyncReqd() {
		return syncReqd;
	}
	public void setSyncReqd(C57Boolean syncReqd) {
		this.syncReqd = syncReqd;
	}

	@DatabaseField
	private Date lastSynced;
	public Date getLastSynced() {
		return lastSynced;
	}
	public void setLastSynced(Date lastSynced) {
		this.lastSynced = lastSynced;
	}

	@Override
	public String toString() {
		return "ServerSyncReqd [rowId=" + rowId + ", syncClass=" + syncClass
				+ ", syncReqd=" + syncReqd + ", lastSynced=" + lastSynced + "]";
	}
}
