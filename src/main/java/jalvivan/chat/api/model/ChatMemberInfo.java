package jalvivan.chat.api.model;

import jalvivan.chat.api.model.enums.MemberStatus;

/**
 * One member of a conversation: id, display name and whether still present.
 */
public class ChatMemberInfo {
    private String userId;
    private String displayName;
    private MemberStatus status;

    public ChatMemberInfo(String userId, String displayName, MemberStatus status) {
        this.userId = userId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public MemberStatus getStatus() {
        return status;
    }
}
