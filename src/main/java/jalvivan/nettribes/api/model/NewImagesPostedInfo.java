/*
 * Records for each tribe, as one row keyed by tribe id, an image count, an unseen image count and
 * when those counts were fetched. Because tribeId is the key, storing fresh counts for a tribe
 * targets the same row rather than adding another.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 *
 * This holds the new images posted info
 *
 */
@DatabaseTable(tableName = "NewImagesPostedInfo")
public class NewImagesPostedInfo {
	public static final String TRIBE_ID_FIELD = "tribeId";
	public static final String IMAGE_COUNT_FIELD = "imageCount";
	/**
	 * Unlike its siblings this constant lacks the _FIELD suffix, but it still holds the column
	 * name unseenImageCount.
	 */
	public static final String UNSEEN_IMAGE_COUNT = "unseenImageCount";
	public static final String FETCHED_AT_FIELD = "fetchedAt";
	
	@DatabaseField(id = true)
	private String tribeId;
	
	/**
	 * Both counts are Integer wrappers and stay null until set.
	 */
	@DatabaseField
	private Integer imageCount;
	
	@DatabaseField
	private Integer unseenImageCount;
	
	@DatabaseField
	private Date fetchedAt;

	public String getTribeId() {
		return tribeId;
	}

	public void setTribeId(String tribeId) {
		this.tribeId = tribeId;
	}

	public Integer getImageCount() {
		return imageCount;
	}

	public void setImageCount(Integer imageCount) {
		this.imageCount = imageCount;
	}

	public Integer getUnseenImageCount() {
		return unseenImageCount;
	}

	public void setUnseenImageCount(Integer unseenImageCount) {
		this.unseenImageCount = unseenImageCount;
	}

	public Date getFetchedAt() {
		return fetchedAt;
	}

	public void setFetchedAt(Date fetchedAt) {
		this.fetchedAt = fetchedAt;
	}

	@Override
	public String toString() {
		return "NewImagesPostedInfo [tribeId=" + tribeId + ", imageCount="
				+ imageCount + ", unseenImageCount=" + unseenImageCount
				+ ", fetchedAt=" + fetchedAt + "]";
	}
}
