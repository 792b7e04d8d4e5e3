/*
 * Plain holder pairing a tribe id with a list of UserProfileStd profiles; no field carries an
 * ORMLite annotation.
 */
package jalvivan.nettribes.api.model;

import java.util.List;

public class Participants {
    private String mTribeId;
    private List<UserProfileStd> userProfileList;
    
    public List<UserProfileStd> getUserProfileList() {
        return userProfileList;
    }
    /**
     * Keeps the caller's list reference, so later changes to that list show here.
     */
    public void setUserProfileList(List<UserProfileStd> userProfileList) {
        this.userProfileList = userProfileList;
    }
    public String getTribeId() {
        return mTribeId;
    }
    public void setTribeId(String mTribeId) {
        this.mTribeId = mTribeId;
    }
}
