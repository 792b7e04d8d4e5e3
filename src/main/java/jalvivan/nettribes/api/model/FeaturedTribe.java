/*
 * Stores, for each tribe id, the cursor string saved with it; because tribeId is the primary key
 * there is at most one row per tribe.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *
 * This holds the discover info cursor and tribe id 
 *
 */
@DatabaseTable(tableName = "FeaturedTribe")
public class FeaturedTribe {
	public static final String ID_FIELD_NAME  = "tribeId";
	public static final String CURSOR_FIELD_NAME  = "cursor";
	
	@DatabaseField(id = true)
	private String tribeId;
	
	@DatabaseField
	private String cursor;
	
	/**
	 * ORMLite builds objects for rows it reads through this no-argument constructor and then fills
	 * in the fields.
	 */
	public FeaturedTribe() {
		super();
	}
	
	public FeaturedTribe(String tribeId, String cursor) {
		super();
		
		this.tribeId = tribeId;
		this.cursor = cursor;
	}
	
	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(String tribeId) {
		this.tribeId = tribeId;
	}

	public String getCursor() {
		return cursor;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	@Override
	public String toString() {
		return "FeaturedTribe [tribeId=" + tribeId + ", cursor=" + cursor
				+ "]";
	}

}
