/*
 * Wraps a list of ChatMemberInfo entries. The list passed in is kept and returned by reference, so
 * edits made through either side are shared.
 */
package jalvivan.chat.api.model;

import java.util.List;

public class ChatMemberMap {

    private List<ChatMemberInfo> memberList;

    public ChatMemberMap(List<ChatMemberInfo> memberList) {
        this.memberList = memberList;
    }

    public List<ChatMemberInfo> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<ChatMemberInfo> memberList) {
        this.memberList = memberList;
    }

    @Override
    public String toString() {
        return "ChatMemberMap [memberList=" + memberList + "]";
    }

}
