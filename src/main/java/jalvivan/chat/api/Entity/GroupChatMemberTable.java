/*
 * Stores one ORMLite row per member of a group conversation, holding the conversation id and the
 * member's id, name and status. Unlike the participant rows, whose key is built from two ids,
 * rowId here is whatever the caller passes, so callers must supply a value that is unique and
 * non-null.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.MemberStatus;

@DatabaseTable(tableName = "GroupChatMemberTable")
public class GroupChatMemberTable {
    
    /**
     * Each constant equals its field name and so the ORMLite column name, for use in query
     * builders.
     */
    public static final String ROW_ID_FIELD_NAME = "rowId";
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String MEMBER_ID_FIELD_NAME = "memberId";
    public static final String MEMBER_NAME_FIELD_NAME = "memberName";
    public static final String MEMBER_STATUS_FIELD_NAME = "memberStatus";
    
    // Unique identifier of the row
    @DatabaseField(canBeNull = false, id = true)
    protected String rowId;
    
    // conv unique-identifier associated with chat group
    @DatabaseField
    protected String convId;
    
    // unique identifier associated with member of the group-chat
    @DatabaseField
    protected String memberId;
    
    // name associated with the member of the group-chat
    @DatabaseField
    protected String memberName;
    
    // status of the member in group-chat
    @DatabaseField
    protected MemberStatus memberStatus;
    
    /**
     * ORMLite uses this no-argument constructor when it builds objects from query results.
     */
    public GroupChatMemberTable() {}
    
    /**
     * Neither convId nor memberId is unique by itself, so one conversation can have many member
     * rows, and only rowId keeps two rows apart.
     */
    public GroupChatMemberTable(String rowId, String convId, String memberId,
            String memberName, MemberStatus memberStatus) {
        super();
        this.rowId = rowId;
        this.convId = convId;
        this.memberId = memberId;
        this.memberName = memberName;
        this.memberStatus = memberStatus;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public MemberStatus getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(MemberStatus memberStatus) {
        this.memberStatus = memberStatus;
    }

    /**
     * Prints every column; memberStatus appears through its enum constant's toString.
     */
    @Override
    public String toString() {
        return "GroupChatMemberTable [rowId=" + rowId + ", convId=" + convId
                + ", memberId=" + memberId + ", memberName=" + memberName
                + ", memberStatus=" + memberStatus + "]";
    }
    
    
    
}
