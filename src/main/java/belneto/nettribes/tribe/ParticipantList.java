/*
 * Pairs each user id with a sharing flag by index, written to JSON under the short names uId and
 * sFlag. TribeHost.sendParticipantUpdate fills both arrays with the same length, putting the host
 * at index 0.
 */
package belneto.nettribes.tribe;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class ParticipantList {
    @JsonProperty("uId")
    private String[] userIds;
    @JsonProperty("sFlag")
    private boolean[] sharingFlags;

    protected String[] getUserIds() {
        return userIds;
    }

    protected void setUserIds(String[] userIdList) {
        this.userIds = userIdList;
    }

    public boolean[] getSharingFlags() {
        return sharingFlags;
    }

    public void setSharingFlags(boolean[] isSharingList) {
        this.sharingFlags = isSharingList;
    }

    /**
     * Arrays.toString prints a null array as "null", so an unfilled list can still be logged.
     */
    @Override
    public String toString() {
        return "ParticipantList [userId=" + Arrays.toString(userIds)
                + ", isSharing=" + Arrays.toString(sharingFlags) + "]";
    }
}
