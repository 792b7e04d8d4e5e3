package jalvivan.chat.api.model;

import java.util.Set;

/**
 * A collated conversation message: a copy of one message together with the ids of the users
 * whose plain text media messages it stands for.
 */
public class ChatCollateMsg extends ChatMessage {
    private Set<String> userIdSet;

    /**
     * Copies msg's fields and keeps the given set itself, not a copy of it.
     */
    public ChatCollateMsg(ChatMessage msg, Set<String> userIdSet) {
        copyFrom(msg);
        this.userIdSet = userIdSet;
    }

    public Set<String> getUserIdSet() {
        return userIdSet;
    }

    public void setUserIdSet(Set<String> userIdSet) {
        this.userIdSet = userIdSet;
    }
}
