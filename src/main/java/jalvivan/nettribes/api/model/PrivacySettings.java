/*
 * Per-user privacy record that ORMLite persists in the PrivacySetings table, keyed by userId. Each
 * *_FIELD constant equals the name of one persisted field. ORMLite uses that name as the column
 * name when none is given, so query builders can name columns through these strings rather than
 * literals. The no-argument constructor is the one ORMLite needs to build objects from rows it
 * reads. The userId constructor leaves every setting null until its setter runs.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.FacebookPostVisibility;
import jalvivan.c57server.api.model.ProfileVisibility;
import jalvivan.c57server.api.model.TribeVisibility;

@DatabaseTable(tableName = "PrivacySetings")
public class PrivacySettings {
    /**
     * This constant matches the userId field and column, for use in queries.
     */
    public static final String USER_ID_FIELD = "userId";
    /**
     * Holds the field name, and so the default column name, for tribeVisibility; renaming the
     * field without changing this constant breaks queries built on it at run time.
     */
    public static final String TRIBE_VISIBILITY_FIELD = "tribeVisibility";
    public static final String CONTACTS_VISIBILITY_FIELD = "contactsVisibility";
    public static final String FB_POST_VISIBILITY_FIELD = "fbPostVisibility";
    public static final String FB_POST_OPTION = "fbPostOption";
    
    /**
     * userId is the primary key: queryForId and createOrUpdate match on it, and the key keeps
     * userId unique across rows.
     */
    @DatabaseField(id=true)
    private String userId;
    @DatabaseField
    private TribeVisibility tribeVisibility;
    @DatabaseField
    private ProfileVisibility contactsVisibility;
    @DatabaseField
    private FacebookPostVisibility fbPostVisibility;
    @DatabaseField
    private C57Boolean fbPostOption;
    
    /**
     * Required by ORMLite, which creates the object first and then fills its fields from a row.
     */
    public PrivacySettings() {
        super();
    }
    
    /**
     * Sets only the key; the visibility fields and fbPostOption stay null, so a record saved right
     * away stores nulls for them.
     */
    public PrivacySettings(String userId) {
        super();
        this.userId = userId;
    }
    
    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
    /**
     * @return the tribeVisibility
     */
    public TribeVisibility getTribeVisibility() {
        return tribeVisibility;
    }
    /**
     * @param tribeVisibility the tribeVisibility to set
     */
    public void setTribeVisibility(TribeVisibility tribeVisibility) {
        this.tribeVisibility = tribeVisibility;
    }
    /**
     * @return the contactsVisibility
     */
    public ProfileVisibility getContactsVisibility() {
        return contactsVisibility;
    }
    /**
     * @param contactsVisibility the contactsVisibility to set
     */
    public void setContactsVisibility(ProfileVisibility contactsVisibility) {
        this.contactsVisibility = contactsVisibility;
    }
    
    
    /**
     * @return the fbPostVisibility
     */
    public FacebookPostVisibility getFbPostVisibility() {
        return fbPostVisibility;
    }

    /**
     * @param fbPostVisibility the fbPostVisibility to set
     */
    public void setFbPostVisibility(FacebookPostVisibility fbPostVisibility) {
        this.fbPostVisibility = fbPostVisibility;
    }
    
    /**
     * @return the fbPostOption
     */
    public C57Boolean getFbPostOption() {
        return fbPostOption;
    }

    /**
     * @param fbPostOption the fbPostOption to set
     */
    public void setFbPostOption(C57Boolean fbPostOption) {
        this.fbPostOption = fbPostOption;
    }
    
    @Override
    public String toString() {
        return "PrivacySettings [userId=" + userId + ", tribeVisibility="
                + tribeVisibility + ", contactsVisibility=" + contactsVisibility
                + ", fbPostVisibility=" + fbPostVisibility + "]";
    }
}
