/*
 * Adds a content type to SharedTribeContent and maps to its own TribeContent table, which ORMLite
 * builds from the inherited columns plus contentType.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TribeContent")
public class TribeContent extends SharedTribeContent {

	/* Constants */
	public static final String CONTENT_TYPE_FIELD_NAME	= "contentType"; 
	
	/* Implementation */
	@DatabaseField
	private ContentType contentType;
	public ContentType getContentType() {
		return contentType;
	}
	public void setContentType(final ContentType contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Lists every field except contentProcessed, which only the parent's toString prints.
	 */
	@Override
	public String toString() {
		return "TribeContent [contentType=" + contentType + ", rowId=" + rowId
				+ ", tribeId=" + tribeId + ", contentPath=" + contentPath
				+ ", contentTitle=" + contentTitle + ", imageCaption=" + imageCaption + "]";
	}
}
