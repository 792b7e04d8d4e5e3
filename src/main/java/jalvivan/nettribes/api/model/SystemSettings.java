/*
 * Stores one row per user, keyed by userId, with two flags saying whether notification tones and
 * ring tones are required. ORMLite maps the fields to the SystemSettings table, and the constants
 * give the column names for queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

@DatabaseTable(tableName = "SystemSettings")
public class SystemSettings {
	
	/* Constants */
	public static final String USER_ID_FIELD				= "userId";
	/**
	 * Names a column just as USER_ID_FIELD does, despite lacking the _FIELD suffix.
	 */
	public static final String NOTIFICATION_TONES_REQUIRED	= "notificationTonesRequired";
	public static final String RING_TONES_REQUIRED			= "ringTonesRequired";
	
	/* Implementation */
	@DatabaseField(id = true)
	private String userId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@DatabaseField
	private C57Boolean notificationTonesRequired;
	/**
	 * Returns a C57Boolean, not a primitive, so a row saved without this flag gives null here.
	 */
	public C57Boolean getNotificationTonesRequired() {
		return notificationTonesRequired;
	}
	public void setNotificationTonesRequired(
			C57Boolean notificationTonesRequired) {
		this.notificationTonesRequired = notificationTonesRequired;
	}
	
	@DatabaseField
	private C57Boolean ringTonesRequired;
	public C57Boolean getRingTonesRequired() {
		return ringTonesRequired;
	}
	public void setRingTonesRequired(C57Boolean ringTonesRequired) {
		this.ringTonesRequired = ringTonesRequired;
	}
	
	@Override
	public String toString() {
		return "SystemSettings [userId=" + userId
				+ ", notificationTonesRequired=" + notificationTonesRequired
				+ ", ringTonesRequired=" + ringTonesRequired + "]";
	}
}
