/*
 * Stores one email address of a user as a table row, with its verification status, primary flag,
 * time added, visibility and identity. The key is a database-generated integer rather than the
 * address or the user, so a user can have several rows and the same address may appear more than
 * once. The string constants repeat the field names, which serve as column names, for use in
 * queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ProfileVisibility;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.c57server.api.model.VerificationStatus;

import java.util.Date;

/**
 * Email id of the user
 */
@DatabaseTable(tableName = "emailiditem")
public class EmailIdItem {

    public static final String ADDEDAT_FIELD = "addedAt";
    public static final String ID_FIELD = "id";
    public static final String ISPRIMARY_FIELD = "isPrimary";
    public static final String MAILID_FIELD = "mailId";
    public static final String STATUS_FIELD = "status";
    public static final String USER_IDENTITY_FIELD = "identity";
    public static final String USER_ID_FIELD = "userId";
    public static final String VISIBILITY_FIELD = "visibility";

    /**
     * Stays null on a new object until ORMLite inserts the row and copies back the id the database
     * generated.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    /**
     * A plain column, not a key, so every email row of one user carries the same userId and
     * lookups by user must query on USER_ID_FIELD.
     */
    @DatabaseField
    private String userId;

    @DatabaseField
    private String mailId;

    /**
     * Status, primary flag, visibility and identity use types from the c57server model and are
     * persisted with whatever default ORMLite applies to those types.
     */
    @DatabaseField
    private VerificationStatus status;

    @DatabaseField
    private C57Boolean isPrimary;

    @DatabaseField
    private Date addedAt;

    @DatabaseField
    private ProfileVisibility visibility;

    @DatabaseField
    private UserIdentity identity;

    public Integer getId() {
	return id;
    }

    public void setId(Integer id) {
	this.id = id;
    }

    public String getUserId() {
	return userId;
    }

    public void setUserId(String userId) {
	this.userId = userId;
    }

    public String getMailId() {
	return mailId;
    }

    public void setMailId(String mailId) {
	this.mailId = mailId;
    }

    public VerificationStatus getStatus() {
	return status;
    }

    public void setStatus(VerificationStatus status) {
	this.status = status;
    }

    public C57Boolean getIsPrimary() {
	return isPrimary;
    }

    public void setIsPrimary(C57Boolean isPrimary) {
	this.isPrimary = isPrimary;
    }

    public Date getAddedAt() {
	return addedAt;
    }

    public void setAddedAt(Date addedAt) {
	this.addedAt = addedAt;
    }

    public ProfileVisibility getVisibility() {
	return visibility;
    }

    public void setVisibility(ProfileVisibility visibility) {
	this.visibility = visibility;
    }

    public UserIdentity getIdentity() {
	return identity;
    }

    public void setIdentity(UserIdentity identity) {
	this.identity = identity;
    }

    @Override
    public String toString() {
	return "EmailIdItem [id=" + id + ", userId=" + userId + ", mailId=" + mailId + ", status=" + status
		+ ", isPrimary=" + isPrimary + ", addedAt=" + addedAt + ", visibility=" + visibility + ", identity="
		+ identity + "]";
    }
}
