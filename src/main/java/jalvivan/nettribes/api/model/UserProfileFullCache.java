/*
 * Caches a user's extended profile in UserProfileFullCacheTable: full name, birth date, gender,
 * connection and follower counts, and membership date. Each row is keyed by its own string rowId
 * and points to the base UserProfileCache through a foreign key in the userId column. The short
 * profile and the extended details therefore live in separate tables, joined by that id. The
 * field-name constants hold the column names.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.Gender;

import java.util.Date;

@DatabaseTable(tableName = "UserProfileFullCacheTable")
public class UserProfileFullCache {

    /**
     * NUM_FOLLOWING and NUM_FOLLOWERS hold the field names numFollowing and numFollowers, even
     * though they lack the _FIELD suffix used by the other constants.
     */
    public static final String NUM_FOLLOWING = "numFollowing";

    public static final String NUM_FOLLOWERS = "numFollowers";

    public static final String MEMBER_SINCE_FIELD = "memberSince";

    /**
     * The constant names say friends, but their values are numberOfConnections and
     * numberOfMutualConnections, which are the actual column names; go by the values.
     */
    public static final String NUM_FRIENDS_FIELD = "numberOfConnections";

    public static final String NUM_MUTUAL_FRIENDS_FIELD = "numberOfMutualConnections";

    public static final String GENDER_FIELD = "gender";

    public static final String DOB_FIELD = "dob";

    public static final String LASTNAME_FIELD = "lastName";

    public static final String MIDDLENAME_FIELD = "middleName";

    public static final String FIRSTNAME_FIELD = "firstName";

    public static final String USER_ID_FIELD_NAME = "userId";

    public static final String ROW_ID_FIELD_NAME = "rowId";

    /**
     * rowId is the primary key and is not generated, so it must be assigned before the row is
     * created.
     */
    @DatabaseField(id = true)
    private String rowId;

    /**
     * Only the referenced profile's id is written. With foreignAutoRefresh, ORMLite runs a further
     * query to fill in the UserProfileCache whenever this row is loaded, so reading many rows can
     * cost an extra lookup per row.
     */
    @DatabaseField(columnName = USER_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    private UserProfileCache userProfile;

    @DatabaseField
    private String firstName;

    @DatabaseField
    private String middleName;

    @DatabaseField
    private String lastName;

    /**
     * dob and memberSince use DataType.DATE, a date column, so they are not stored as epoch
     * milliseconds like the DATE_LONG timestamps in UserProfileCache.
     */
    @DatabaseField(dataType = DataType.DATE)
    private Date dob;

    @DatabaseField
    private Gender gender;

    /**
     * The counts are boxed Integers that may be null. Unboxing a null count into an int throws
     * NullPointerException.
     */
    @DatabaseField
    private Integer numberOfMutualConnections;

    @DatabaseField
    private Integer numberOfConnections;

    @DatabaseField(dataType = DataType.DATE)
    private Date memberSince;

    @DatabaseField
    private Integer numFollowers;

    @DatabaseField
    private Integer numFollowing;

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public UserProfileCache getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfileCache userProfile) {
        this.userProfile = userProfile;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public Date getDob() {
        return dob;
    }

    public void setDob(Date dob) {
        this.dob = dob;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Integer getNumberOfMutualConnections() {
        return numberOfMutualConnections;
    }

    public void setNumberOfMutualConnections(Integer numberOfMutualConnections) {
        this.numberOfMutualConnections = numberOfMutualConnections;
    }

    public Integer getNumberOfConnections() {
        return numberOfConnections;
    }

    public void setNumberOfConnections(Integer numberOfConnections) {
        this.numberOfConnections = numberOfConnections;
    }

    public Date getMemberSince() {
        return memberSince;
    }

    public void setMemberSince(Date memberSince) {
        this.memberSince = memberSince;
    }

    /**
     * The lowercase n after get and set is part of these accessor names, so they must be called as
     * spelled.
     */
    public Integer getnumFollowers() {
        return numFollowers;
    }

    public void setnumFollowers(Integer numFollowers) {
        this.numFollowers = numFollowers;
    }

    public Integer getnumFollowing() {
        return numFollowing;
    }

    public void setnumFollowing(Integer numFollowing) {
        this.numFollowing = numFollowing;
    }

    /**
     * Calls the linked profile's own toString, so printing a row also prints the cached profile's
     * fields, or null if no profile is linked.
     */
    @Override
    public String toString() {
        return "UserProfileFullCache [rowId=" + rowId + ", userProfile="
                + userProfile + ", firstName=" + firstName + ", middleName="
                + middleName + ", lastName=" + lastName + ", dob=" + dob
                + ", gender=" + gender + ", numberOfMutualConnections="
                + numberOfMutualConnections + ", numberOfConnections="
                + numberOfConnections + ", memberSince=" + memberSince
                + ", numFollowers=" + numFollowers + ", numFollowing="
                + numFollowing + "]";
    }

}
