/*
 * Caches one full tribe view per rowId: a foreign reference to its TribeInfoStd, the fetch and
 * last-access times as epoch milliseconds, and the deleted and visibleToMe flags, which
 * TribeInfoFull holds without persisting. ORMLite maps it to TribeInfoFullCacheTable.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

import java.util.Date;

@DatabaseTable(tableName = "TribeInfoFullCacheTable")
public class TribeInfoFullCache {

	/* Constants */ 
	public static final String ROW_ID_FIELD_NAME				= "rowId";
	/**
	 * Names the tribeId column, which holds the id of the referenced TribeInfoStd.
	 */
	public static final String TRIBE_ID_FIELD_NAME					= "tribeId";
	public static final String FETCHED_AT_FIELD					= "fetchedAt";
	public static final String LAST_ACCESSED_AT_FIELD			= "lastAccessedAt";
	public static final String DELETED_FIELD					= "deleted";
	public static final String VISIBLITY_FIELD					= "visibleToMe";
	
	/* Implementation */
	@DatabaseField(id = true)
	private String rowId;
	public String getRowId() {
		return rowId;
	}
	public void setRowId(final String rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * ORMLite stores only the TribeInfoStd's id in the tribeId column; foreignAutoRefresh makes it
	 * query that table again on each load to fill in the other fields.
	 */
	private @DatabaseField(columnName = "tribeId", foreign = true, foreignAutoRefresh = true)
	TribeInfoStd tribeInfo;
	public TribeInfoStd getTribeInfo() {
		return tribeInfo;
	}
	public void setTribeInfo(final TribeInfoStd tribeInfo) {
		this.tribeInfo = tribeInfo;
	}
	
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date fetchedAt;
	public Date getFetchedAt() {
		return fetchedAt;
	}
	public void setFetchedAt(final Date fetchedAt) {
		this.fetchedAt = fetchedAt;
	}
	
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date lastAccessedAt;
	public Date getLastAccessedAt() {
		return lastAccessedAt;
	}
	public void setLastAccessedAt(final Date lastAccessedAt) {
		this.lastAccessedAt = lastAccessedAt;
	}
	
	@DatabaseField
	private C57Boolean deleted;
	/**
	 * Returns C57Boolean, not boolean, so it is null when the row holds no value.
	 */
	public C57Boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(C57Boolean deleted) {
		this.deleted = deleted;
	}

	@DatabaseField
	private C57Boolean visibleToMe;
	
	public C57Boolean isVisibleToMe() {
		return visibleToMe;
	}
	
	public void setVisibleToMe(C57Boolean visibleToMe) {
		this.visibleToMe = visibleToMe;
	}
	
	@Override
	public String toString() {
		return "TribeInfoFullCache [rowId=" + rowId + ", tribeInfo="
				+ tribeInfo + ", fetchedAt=" + fetchedAt + ", lastAccessedAt="
				+ lastAccessedAt + ", deleted=" + deleted + ", visibleToMe="
				+ visibleToMe + "]";
	}
}
