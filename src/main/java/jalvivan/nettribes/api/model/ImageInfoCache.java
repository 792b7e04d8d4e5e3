/*
 * Caches one trail image locally as a table row keyed by its image URI, holding the tribe it
 * belongs to, a thumbnail URI, the raw image bytes, an ordering number and a caption. tribeId is a
 * plain column, so one tribe maps to many rows.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;

/**
 * 
 * Image info of the trails, cached locally
 *
 */
@DatabaseTable(tableName = "ImageInfoCache")
public class ImageInfoCache {
	
	public static final String TRIBE_ID_FIELD = "tribeId";
	public static final String IMAGE_URI_FIELD = "imageURI";
	public static final String THUMBNAIL_URI_FIELD = "thumbnailURI";
	public static final String IMAGE_BINARY_FIELD = "imageBinary";
	public static final String SEQUENCE_NUMBER_FIELD = "sequenceNumber";
	public static final String IMAGE_CAPTION = "imageCaption";
	
	@DatabaseField
	private String tribeId;
	
	@DatabaseField(id = true)
	private String imageURI;

	@DatabaseField
	private String thumbnailURI;

	/**
	 * BYTE_ARRAY stores the array as a binary column; the getter and setter hand over the same
	 * array reference without copying it.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	private byte[] imageBinary;
	
	/**
	 * Primitive int, so an unset position reads as 0.
	 */
	@DatabaseField
	private int sequenceNumber;
	
	@DatabaseField
	private String imageCaption;

	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(String tribeId) {
		this.tribeId = tribeId;
	}

	public String getImageURI() {
		return imageURI;
	}

	public void setImageURI(String imageURI) {
		this.imageURI = imageURI;
	}

	public String getThumbnailURI() {
		return thumbnailURI;
	}

	public void setThumbnailURI(String thumbnailURI) {
		this.thumbnailURI = thumbnailURI;
	}

	public byte[] getImageBinary() {
		return imageBinary;
	}

	public void setImageBinary(byte[] imageBinary) {
		this.imageBinary = imageBinary;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public void setImageCaption(String imageCaption) {
		this.imageCaption = imageCaption;
	}

	@Override
	public String toString() {
		// Arrays.toString lists every byte of imageBinary, so the text grows with the image size.
		return "ImageInfoCache [tribeId=" + tribeId + ", imageURI=" + imageURI
				+ ", thumbnailURI=" + thumbnailURI + ", imageBinary="
				+ Arrays.toString(imageBinary) + ", sequenceNumber="
				+ sequenceNumber + ", imageCaption=" + imageCaption + "]";
	}
	
	

}
