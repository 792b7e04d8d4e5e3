/*
 * Stores the details of one group conversation as an ORMLite row keyed by conversation id: its
 * type, owner id, name and chat context. There is at most one row per conversation id. Both enum
 * columns are saved by constant name by default, so renaming a ConversationType or ChatContext
 * constant no longer matches rows already stored.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.ChatContext;
import jalvivan.chat.api.model.enums.ConversationType;

@DatabaseTable(tableName = "GroupInfo")
public class GroupInfo {
    
    /**
     * Each constant equals its field name and so the ORMLite column name, letting queries refer to
     * columns without literals.
     */
    public static final String CONV_ID_FIELD_NAME = "convId";
    public static final String CONV_TYPE_FIELD_NAME= "convType";
    public static final String OWNER_ID_FIELD_NAME = "ownerId";
    public static final String CONV_NAME_FIELD_NAME = "convName";
    public static final String CHAT_CONTEXT_FIELD_NAME = "chatContext";
    
    // Unique identifier of the group conversation
    @DatabaseField(canBeNull = false, id = true)
    protected String convId;
    
    // conv-type associated with group chat
    @DatabaseField
    protected ConversationType convType;
    
    // Owner unique-identifier associated with group-chat
    @DatabaseField
    protected String ownerId;
    
    // name associated with the group-chat
    @DatabaseField
    protected String convName;
    
    // chat context associated with the group-chat
    @DatabaseField
    protected ChatContext chatContext;

    /**
     * ORMLite uses this no-argument constructor to create instances when reading rows.
     */
    public GroupInfo() {}
    
    /**
     * Fills all five columns; convId must be non-null because it is the primary key, while the
     * other arguments may be null.
     */
    public GroupInfo(String convId, ConversationType convType, String ownerId,
            String convName, ChatContext chatContext) {
        super();
        this.convId = convId;
        this.convType = convType;
        this.ownerId = ownerId;
        this.convName = convName;
        this.chatContext = chatContext;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public ConversationType getConvType() {
        return convType;
    }

    public void setConvType(ConversationType convType) {
        this.convType = convType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getConvName() {
        return convName;
    }

    public void setConvName(String convName) {
        this.convName = convName;
    }

    public ChatContext getChatContext() {
        return chatContext;
    }

    public void setChatContext(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    @Override
    public String toString() {
        return "GroupInfo [convId=" + convId + ", convType=" + convType
                + ", ownerId=" + ownerId + ", convName=" + convName
                + ", chatContext=" + chatContext + "]";
    }
    
    
    
}
