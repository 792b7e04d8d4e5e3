/*
 * Stores per-user account settings as one row keyed by user id: default user and group names, an
 * intro video string, a pop-up period, a Facebook-post availability flag and when the settings
 * were last fetched. The string constants equal the field names, which ORMLite uses as column
 * names, so queries can name columns without literals.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This contains the user's account miscellaneous settings
 */
@DatabaseTable(tableName = "MiscSettings")
public class MiscSettings {

    public static final String USER_ID_FIELD = "userId";
    public static final String DEFAULT_USER_NAME = "defaultUserName";
    public static final String DEFAULT_GROUP_NAME = "defaultGroupName";
    public static final String INTRO_VIDEO = "introVideo";
    public static final String UPDATE_POPUP_PERIOD = "updatePopUpPeriod";
    public static final String FB_POST_AVAILABLE = "fbPostAvailable";
    public static final String LAST_FETCHED = "lastFetched";

    // local settings are mapped uniquely for the logged in
    // user id
    @DatabaseField(id = true)
    private String userId;

    @DatabaseField
    private String defaultUserName;

    @DatabaseField
    private String defaultGroupName;

    @DatabaseField
    private String introVideo;

    /**
     * Held as a nullable Integer in the table, while the accessors below take and return a
     * primitive int, so values are boxed on set and unboxed on get.
     */
    @DatabaseField
    private Integer updatePopUpPeriod;

    /**
     * Primitive boolean, so it reads false when it was never set.
     */
    @DatabaseField
    private boolean fbPostAvailable;

    /**
     * Stored with ORMLite's default date type rather than the DATE_LONG used by CachedTimestamps.
     */
    @DatabaseField
    private Date lastFetched;

    public String getUserId() {
	return userId;
    }

    public void setUserId(String userId) {
	this.userId = userId;
    }

    public String getDefaultUserName() {
	return defaultUserName;
    }

    public void setDefaultUserName(String defaultUserName) {
	this.defaultUserName = defaultUserName;
    }

    public String getDefaultGroupName() {
	return defaultGroupName;
    }

    public void setDefaultGroupName(String defaultGroupName) {
	this.defaultGroupName = defaultGroupName;
    }

    public int getUpdatePopUpPeriod() {
	return updatePopUpPeriod;
    }

    public void setUpdatePopUpPeriod(int updatePopUpPeriod) {
	this.updatePopUpPeriod = updatePopUpPeriod;
    }

    public Date getLastFetched() {
	return lastFetched;
    }

    public void setLastFetched(Date lastFetched) {
	this.lastFetched = lastFetched;
    }

    public String getIntroVideo() {
	return introVideo;
    }

    public void setIntroVideo(String introVideo) {
	this.introVideo = introVideo;
    }

    public boolean isFbPostAvailable() {
	return fbPostAvailable;
    }

    public void setFbPostAvailable(boolean fbPostAvailable) {
	this.fbPostAvailable = fbPostAvailable;
    }

    @Override
    public String toString() {
	// Prints the fields in a different order from their declaration, with updatePopUpPeriod before
	// introVideo.
	return "MiscSettings [userId=" + userId + ", defaultUserName=" + defaultUserName + ", defaultGroupName="
		+ defaultGroupName + ", updatePopUpPeriod=" + updatePopUpPeriod + ", introVideo=" + introVideo
		+ ", fbPostAvailable=" + fbPostAvailable + ", lastFetched=" + lastFetched + "]";
    }

}
