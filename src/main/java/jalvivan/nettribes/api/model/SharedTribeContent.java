/*
 * Persists one piece of content attached to a tribe: its tribe id, title, path, a processed flag
 * and an image caption, in the SharedTribeContent table through ORMLite. The fields are protected
 * so TribeContent, which extends this class, can read them in its own toString, and ORMLite also
 * maps these inherited fields into that subclass's table. The constants give the column names for
 * queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

@DatabaseTable(tableName = "SharedTribeContent")
public class SharedTribeContent {

		/* Constants */
	public static final String ID_FIELD_NAME						= "rowId";
	public static final String TRIBE_ID_FIELD_NAME					= "tribeId";
	public static final String CONTENT_TTILE_FIELD_NAME				= "contentTitle";
	public static final String CONTENT_PATH_FIELD_NAME				= "contentPath";
	public static final String CONTENT_PROCESSED_FIELD_NAME			= "contentProcessed";
	public static final String IMAGE_CAPTION 						= "imageCaption";

	
		/* Implementation */
	@DatabaseField(generatedId = true)
	protected Integer rowId;
	/**
	 * rowId is generated by the database on insert, so this returns null on a new object until
	 * ORMLite has created its row.
	 */
	public Integer getRowId() {
		return rowId;
	}
	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}
	
	/**
	 * tribeId is a plain string column, not declared foreign, so ORMLite loads it as a bare id and
	 * does not fetch any tribe with it.
	 */
	@DatabaseField
	protected String tribeId;
	public String getTribeId() {
		return tribeId;
	}
	public void setTribeId(String tribeId) {
		this.tribeId = tribeId;
	}
	
	@DatabaseField
	protected String contentTitle;
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(final String contentTitle) {
		this.contentTitle = contentTitle;
	}
	
	@DatabaseField
	protected String contentPath;
	public String getContentPath() {
		return contentPath;
	}
	public void setContentPath(final String contentPath) {
		this.contentPath = contentPath;
	}
	
	@DatabaseField
	protected C57Boolean contentProcessed;
	public void setContentProcessed(C57Boolean processed) {
		this.contentProcessed = processed;
	}
	public C57Boolean getContentProcessed() {
		return contentProcessed;
	}
	
	@DatabaseField
	protected String imageCaption;
	public String getImageCaption()	{
		return imageCaption;
	}
	public void setImageCaption(String caption) {
		this.imageCaption = caption;
	}
	
	@Override
	public String toString() {
		return "SharedTribeContent [rowId=" + rowId + ", tribeId=" + tribeId
				+ ", contentPath=" + contentPath + ", contentTitle="
				+ contentTitle + ", contentProcessed=" + contentProcessed + ", imageCaption=" + imageCaption + "]";
	}
}
