/*
 * Persists, as a table row, when four cached data sets were last modified or refreshed, each
 * stored as epoch milliseconds. The string constants repeat the Java field names, which ORMLite
 * also uses as column names, so queries can refer to columns without writing literal strings.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This holds the last modified times of various data endpoints
 */
@DatabaseTable(tableName = "CachedTimestamps")
public class CachedTimestamps {
	public static final String USER_TRIBES_FIELD_NAME = "userTribesLastModified";
	public static final String TRIBE_TRAILS_FIELD_NAME = "tribeTrailsLastModified";
	public static final String CONNECTIONS_FIELD_NAME = "connectionsLastRefreshed";
	/**
	 * Unlike its siblings this constant lacks the _FIELD_NAME suffix, but it still holds the
	 * column name tribeLikesLastRefreshed.
	 */
	public static final String TRIBE_LIKES_NAME = "tribeLikesLastRefreshed";
	public static final String ROW_ID_FIELD_NAME = "rowId";

	/**
	 * Every new instance starts with key 0, so unless a caller sets another rowId, all instances
	 * share one primary key and therefore one row.
	 */
	@DatabaseField(id = true)
	private Integer rowId = 0;

	/**
	 * DATE_LONG stores the Date as a long count of milliseconds since the epoch rather than as a
	 * formatted date value.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date userTribesLastModified;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date tribeTrailsLastModified;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date connectionsLastRefreshed;

	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date tribeLikesLastRefreshed;

	public Integer getRowId() {
		return rowId;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public Date getUserTribesLastModified() {
		return userTribesLastModified;
	}

	public void setUserTribesLastModified(Date userTribesLastModified) {
		this.userTribesLastModified = userTribesLastModified;
	}

	public Date getTribeTrailsLastModified() {
		return tribeTrailsLastModified;
	}

	public void setTribeTrailsLastModified(Date tribeTrailsLastModified) {
		this.tribeTrailsLastModified = tribeTrailsLastModified;
	}

	public Date getConnectionsLastRefreshed() {
		return connectionsLastRefreshed;
	}

	public void setConnectionsLastRefreshed(Date connectionsLastRefreshed) {
		this.connectionsLastRefreshed = connectionsLastRefreshed;
	}

	public Date getTribeLikesLastRefreshed() {
		return tribeLikesLastRefreshed;
	}

	public void setTribeLikesLastRefreshed(Date tribeLikesLastRefreshed) {
		this.tribeLikesLastRefreshed = tribeLikesLastRefreshed;
	}

	@Override
	public String toString() {
		return "CachedTimestamps [rowId=" + rowId + ", userTribesLastModified="
				+ userTribesLastModified + ", tribeTrailsLastModified="
				+ tribeTrailsLastModified + ", connectionsLastRefreshed="
				+ connectionsLastRefreshed + ", tribeLikesLastRefreshed="
				+ tribeLikesLastRefreshed + "]";
	}

}
