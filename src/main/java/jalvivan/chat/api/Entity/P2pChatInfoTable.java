/*
 * Links a one-to-one conversation id to a user id and user name in the ORMLite table
 * P2pChatInfoTable, so a row can be found by either id.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "P2pChatInfoTable")
public class P2pChatInfoTable {

    public static final String USER_ID_FIELD_NAME = "userId";
    public static final String USER_NAME_FIELD_NAME = "userName";
    public static final String CONV_ID_FIELD_NAME = "convId";

    /**
     * Declared unique and non-null, so a user appears in at most one row; a create with a userId
     * that is already stored is refused by the database even when convId differs.
     */
    @DatabaseField(canBeNull = false, unique = true)
    private String userId;

    @DatabaseField
    private String userName;

    /**
     * Primary key, so DAO id lookups go by conversation id.
     */
    @DatabaseField(id = true)
    private String convId;

    public P2pChatInfoTable() {
        super();
    }

    public P2pChatInfoTable(String convId, String userId, String userName) {
        super();
        this.convId = convId;
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    @Override
    public String toString() {
        return "IndivudualChatInfoTable [userId=" + userId + ", userName=" + userName + ", convId=" + convId + "]";
    }

}
