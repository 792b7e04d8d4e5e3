/*
 * Maps one tribe image, keyed by its file name, to its caption, cover flag and position. tribeId
 * is an ordinary column, so a tribe can own many rows while each file name appears at most once.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This class holds the caption and image file name of a tribe image
 */
@DatabaseTable(tableName = "ImageCaptionMap")
public class ImageCaptionMap {

    public static final String IMAGE_CAPTION = "imageCaption";
    public static final String IMAGE_FILE_NAME = "imageFileName";
    public static final String COVER_IMAGE = "coverImage";
    public static final String SEQ_NUM_FIELD_NAME = "sequenceNumber";
    public static final String TRIBE_ID_FIELD = "tribeId";

    @DatabaseField
    private String tribeId;

    @DatabaseField
    private String imageCaption;

    /**
     * As the primary key, a second image with the same file name cannot be stored as a separate
     * row.
     */
    @DatabaseField(id = true)
    private String imageFileName;

    /**
     * Primitive boolean, so a row built without calling setCoverImage is not marked as the cover.
     */
    @DatabaseField
    private boolean coverImage;

    /**
     * Integer wrapper, so the position may be null when it was never set.
     */
    @DatabaseField
    private Integer sequenceNumber;

    public String getTribeId() {
	return tribeId;
    }

    public void setTribeId(String tribeId) {
	this.tribeId = tribeId;
    }

    public String getImageCaption() {
	return imageCaption;
    }

    public void setImageCaption(String imageCaption) {
	this.imageCaption = imageCaption;
    }

    public String getImageFileName() {
	return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
	this.imageFileName = imageFileName;
    }

    public boolean isCoverImage() {
	return coverImage;
    }

    public void setCoverImage(boolean coverImage) {
	this.coverImage = coverImage;
    }

    public Integer getSequenceNumber() {
	return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
	this.sequenceNumber = sequenceNumber;
    }

    @Override
    public String toString() {
	return "ImageCaptionMap [tribeId=" + tribeId + ", imageCaption=" + imageCaption + ", imageFileName="
		+ imageFileName + ", coverImage=" + coverImage + ", sequenceNumber=" + sequenceNumber + "]";
    }

}
