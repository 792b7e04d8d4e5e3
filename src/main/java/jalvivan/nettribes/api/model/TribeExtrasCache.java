/*
 * Caches extra data per tribe, keyed by tribeId: a cropped cover image as bytes, URIs for the
 * cropped and full cover and for a playlist, whether that playlist has been downloaded, and the
 * fetch and last-access times stored as epoch milliseconds. ORMLite maps it to the
 * TribeExtrasCache table, and the constants give the column names for queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

import java.util.Date;

@DatabaseTable(tableName = "TribeExtrasCache")
public class TribeExtrasCache {

	/* Constants */
	public static final String TRIBE_ID_FIELD					= "tribeId";
	public static final String CROPPED_IMAGE_FIELD				= "croppedImage";
	/**
	 * Holds the fetchedAt column name; the table has a single fetchedAt column, and this
	 * playlist-named constant refers to it.
	 */
	public static final String PLAYLIST_FETCHED_AT_FIELD		= "fetchedAt";
	public static final String LAST_ACCESSED_AT_FIELD			= "lastAccessedAt";
	public static final String COVER_CROP_IMAGE_URI_FIELD		= "coverCropImageUri";
	public static final String PLAYLIST_CONTENT_URI_FIELD		= "playlistContentUri";
	public static final String COVER_FULL_IMAGE_URI_FIELD		= "coverFullImageUri";
	public static final String PLAYLIST_DOWNLOADED_FIELD		= "playlistDownloaded";
	
	/* Implementation */
	@DatabaseField(id = true)
	private String tribeId;
	public String getTribeId() {
		return tribeId;
	}
	public void setTribeId(final String tribeId) {
		this.tribeId = tribeId;
	}
	
	/**
	 * Stored as raw bytes because BYTE_ARRAY is named; the getter returns this same array, not a
	 * copy.
	 */
	@DatabaseField(dataType=DataType.BYTE_ARRAY)
	private byte[] croppedImage;
	public byte[] getCroppedImage() {
		return croppedImage;
	}
	public void setCroppedImage(final byte[] croppedImage) {
		this.croppedImage = croppedImage;
	}
	
	/**
	 * DATE_LONG keeps the date as epoch milliseconds, so queries compare it as a number.
	 */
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
	
	/**
	 * coverCropImageUri and coverFullImageUri are plain strings; nothing here links them to the
	 * croppedImage bytes.
	 */
	@DatabaseField
	private String coverCropImageUri;
	public String getCoverCropImageUri() {
		return coverCropImageUri;
	}
	public void setCoverCropImageUri(final String coverCropImageUri) {
		this.coverCropImageUri = coverCropImageUri;
	}
	
	@DatabaseField
	private String playlistContentUri;
	public String getPlaylistContentUri() {
		return playlistContentUri;
	}
	public void setPlaylistContentUri(final String playlistContentUri) {
		this.playlistContentUri = playlistContentUri;
	}
	
	@DatabaseField
	private String coverFullImageUri;
	public String getCoverFullImageUri() {
		return coverFullImageUri;
	}
	public void setCoverFullImageUri(final String coverFullImageUri) {
		this.coverFullImageUri = coverFullImageUri;
	}
	
	/**
	 * A nullable C57Boolean: a row saved without this flag reads back as null.
	 */
	@DatabaseField
	private C57Boolean playlistDownloaded;
	public C57Boolean getPlaylistDownloaded() {
		return playlistDownloaded;
	}
	public void setPlaylistDownloaded(final C57Boolean playlistDownloaded) {
		this.playlistDownloaded = playlistDownloaded;
	}
	/**
	 * Omits croppedImage, so the image bytes never appear in the output.
	 */
	@Override
	public String toString() {
		return "TribeExtrasCache [tribeId=" + tribeId + ", coverCropImageUri="
				+ coverCropImageUri + ", fetchedAt=" + fetchedAt
				+ ", lastAccessedAt=" + lastAccessedAt
				+ ", playlistContentUri=" + playlistContentUri
				+ ", coverFullImageUri=" + coverFullImageUri
				+ ", playlistDownloaded=" + playlistDownloaded
				+ "]";
	}
}
