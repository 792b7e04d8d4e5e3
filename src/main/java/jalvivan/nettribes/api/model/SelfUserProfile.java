/*
 * Extends UserProfileStd's persisted profile with date of birth and gender, stored in a separate
 * SelfUserProfile table. Its toString lists these two fields together with the inherited ones it
 * reads directly.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.Gender;

import java.util.Date;

@DatabaseTable(tableName = "SelfUserProfile")
public class SelfUserProfile extends UserProfileStd {

    public static final String DOB_FIELD = "dob";
    public static final String GENDER_FIELD = "gender";

    /**
     * DataType.DATE stores the value as an SQL timestamp, so any time of day held in dob is kept
     * along with the date.
     */
    @DatabaseField(dataType = DataType.DATE)
    private Date dob;
    @DatabaseField
    private Gender gender;

    /**
     * @return the dob
     */
    public Date getDob() {
        return dob;
    }

    /**
     * @param dob
     *            the dob to set
     */
    public void setDob(Date dob) {
        this.dob = dob;
    }

    /**
     * @return the gender
     */
    public Gender getGender() {
        return gender;
    }

    /**
     * @param gender
     *            the gender to set
     */
    public void setGender(Gender gender) {
        this.gender = gender;
    }

    /**
     * Reads the inherited UserProfileStd fields directly, so making one of them private there
     * breaks this method at compile time.
     */
    @Override
    public String toString() {
        return "SelfUserProfile [dob=" + dob + ", gender=" + gender
                + ", connectionStatus=" + connectionStatus
                + ", connectionType=" + connectionType + ", canConnect="
                + canConnect + ", follower=" + follower + ", following="
                + following + ", userId=" + userId + ", displayName="
                + displayName + ", useDefaultPicture=" + useDefaultPicture
                + ", pictureUri=" + pictureUri + ", presence=" + presence
                + ", presenceMessage=" + presenceMessage + "]";
    }
}
