/*
 * Caches a tribe's cover per tribeId: the cover content URI, cropped and full image bytes, and the
 * fetch and last-access times. ORMLite maps it to the table named UserProfileCompact, with the
 * images in byte-array columns and the dates as long values.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Date;

@DatabaseTable(tableName = "UserProfileCompact")
public class TribeCoverCache {
	
	/* Constants */
	public static final String TRIBE_ID_FIELD				= "tribeId";
	public static final String COVER_CONTENT_URI_FIELD		= "coverContentUri";
	public static final String CROPPED_IMAGE_FIELD			= "croppedImage";
	public static final String FULL_IMAGE_FIELD 			= "fullImage";
	public static final String FETCHED_AT_FIELD				= "fetchedAt";
	public static final String LAST_ACCESSED_AT_FIELD		= "lastAccessedAt";
	
	/* Implementation */
	@DatabaseField(id = true)
	private String tribeId;
	public String getTribeId() {
		return tribeId;
	}
	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}
	
	@DatabaseField
	private String coverContentUri;
	public String getCoverContentUri() {
		return coverContentUri;
	}
	public void setCoverContentUri(final String coverContentUri) {
		this.coverContentUri = coverContentUri;
	}
	
	/**
	 * ORMLite stores a byte[] field as raw bytes only when DataType.BYTE_ARRAY is given
	 * explicitly, as here and on fullImage.
	 */
	@DatabaseField(dataType=DataType.BYTE_ARRAY)
	private byte[] croppedImage;
	/**
	 * Returns the stored array itself, so a caller that changes its contents changes this object
	 * too; the setter likewise keeps the caller's array.
	 */
	public byte[] getCroppedImage() {
		return croppedImage;
	}
	public void setCroppedImage(final byte[] croppedImage) {
		this.croppedImage = croppedImage;
	}
	
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] fullImage;
	
	public byte[] getFullImage() {
		return fullImage;
	}
	public void setFullImage(final byte[] fullImage) {
		this.fullImage = fullImage;
	}
	
	/**
	 * DATE_LONG saves the date as epoch milliseconds in a numeric column, so range queries on it
	 * compare numbers.
	 */
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date fetchedAt;
	public Date getFetchedAt() {
		return fetchedAt;
	}
	public void setFetchedAt(Date fetchedAt) {
		this.fetchedAt = fetchedAt;
	}
	
	@DatabaseField(dataType = DataType.DATE_LONG)
	private Date lastAccessedAt;
	public Date getLastAccessedAt() {
		return lastAccessedAt;
	}
	public void setLastAccessedAt(Date lastAccessedAt) {
		this.lastAccessedAt = lastAccessedAt;
	}
	
	@Override
	public String toString() {
		// Arrays.toString prints every byte of both images, so this string grows with image size.
		return "TribeCoverCache [tribeId=" + tribeId + ", coverContentUri="
				+ coverContentUri + ", croppedImage="
				+ Arrays.toString(croppedImage) + ", fullImage="
				+ Arrays.toString(fullImage) + ", fetchedAt=" + fetchedAt
				+ ", lastAccessedAt=" + lastAccessedAt + "]";
	}
}
