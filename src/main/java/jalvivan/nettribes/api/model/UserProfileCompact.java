/*
 * Holds the short form of a user profile, mapped by ORMLite to the UserProfileCompact table with
 * userId as the primary key. It covers the id, display name, default-picture choice, picture URI,
 * presence and presence message. The string constants repeat the field names, which are also the
 * column names because no field sets columnName.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;

@DatabaseTable(tableName = "UserProfileCompact")
public class UserProfileCompact {

    public static final String PICTURE_URI_FIELD_NAME = "pictureUri";

    public static final String PRESENCEMESSAGE_FIELD_NAME = "presenceMessage";

    public static final String PRESENCE_FIELD_NAME = "presence";

    public static final String USEDEFAULT_PICTURE_FIELD_NAME = "useDefaultPicture";

    public static final String DISPLAY_NAME_FIELD_NAME = "displayName";

    public static final String USER_ID_FIELD_NAME = "userId";

    /**
     * userId is the primary key and is not generated, so it must be set before the row is created.
     * A second insert with an existing id fails on the key.
     */
    @DatabaseField(id = true)
    protected String userId;

    @DatabaseField
    protected String displayName;

    /**
     * useDefaultPicture is a C57Boolean reference rather than a primitive, so it can be null and
     * readers must handle that case.
     */
    @DatabaseField
    protected C57Boolean useDefaultPicture;

    @DatabaseField
    protected String pictureUri;

    /**
     * presence holds a PresenceStatus value and presenceMessage holds free text. Either one may be
     * null when the row was saved without it.
     */
    @DatabaseField
    protected PresenceStatus presence;

    @DatabaseField
    protected String presenceMessage;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public C57Boolean getUseDefaultPicture() {
        return useDefaultPicture;
    }

    public void setUseDefaultPicture(C57Boolean useDefaultPicture) {
        this.useDefaultPicture = useDefaultPicture;
    }

    public String getPictureUri() {
        return pictureUri;
    }

    public void setPictureUri(String pictureUri) {
        this.pictureUri = pictureUri;
    }

    public PresenceStatus getPresence() {
        return presence;
    }

    public void setPresence(PresenceStatus presence) {
        this.presence = presence;
    }

    public String getPresenceMessage() {
        return presenceMessage;
    }

    public void setPresenceMessage(String presenceMessage) {
        this.presenceMessage = presenceMessage;
    }

    /**
     * ORMLite needs this no-argument constructor to create instances from rows. The super() call
     * only reaches Object's constructor.
     */
    public UserProfileCompact() {
        super();
    }

    @Override
    public String toString() {
        return "UserProfileCompact [userId=" + userId + ", displayName="
                + displayName + ", useDefaultPicture=" + useDefaultPicture
                + ", pictureUri=" + pictureUri + ", presence=" + presence
                + ", presenceMessage=" + presenceMessage + "]";
    }

}
