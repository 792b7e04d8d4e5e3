/*
 * Read-only summary of a conversation: who started it, when, and its counts of messages and users.
 * All four values are fixed at construction since there are no setters, and toString lists them
 * all.
 */
package jalvivan.chat.api.model;

import java.util.Date;

public class ChatMediaConvInfo {

    private String startedByUserId;
    private Date convStartDate;
    private long numMsgs;
    private long numUsers;

    public ChatMediaConvInfo(String startedByUserId, Date convStartDate,
            long numMsgs, long numUsers) {
        this.startedByUserId = startedByUserId;
        // The Date reference is stored and later returned as-is, so a caller that mutates it
        // changes this object too.
        this.convStartDate = convStartDate;
        this.numMsgs = numMsgs;
        this.numUsers = numUsers;
    }

    public String getStartedByUserId() {
        return startedByUserId;
    }

    public Date getConvStartDate() {
        return convStartDate;
    }

    public long getNumMsgs() {
        return numMsgs;
    }

    public long getNumUsers() {
        return numUsers;
    }

    @Override
    public String toString() {
        return "ChatMediaConvInfo [startedByUserId=" + startedByUserId
                + ", convStartDate=" + convStartDate + ", numMsgs=" + numMsgs
                + ", numUsers=" + numUsers + "]";
    }

}
