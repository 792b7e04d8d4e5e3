/*
 * Maps a message id to a transformation id in the ORMLite table TransformationMapTable; the
 * transformationId value matches the key of TransformationTable, though no foreign key is declared
 * here.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "TransformationMapTable")
public class TransformationMapTable {

    public static final String MESSAGE_ID_FIELD_NAME = "messageId";
    public static final String TRANSFORMATION_ID_FIELD_NAME = "transformationId";

    /**
     * Keyed by messageId, so each message maps to at most one transformation, while many messages
     * may share one transformationId.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String messageId;

    @DatabaseField
    private String transformationId;

    public TransformationMapTable() {

    }

    public TransformationMapTable(String messageId, String transformationId) {
        this.messageId = messageId;
        this.transformationId = transformationId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTransformationId() {
        return transformationId;
    }

    public void setTransformationId(String transformationId) {
        this.transformationId = transformationId;
    }

    @Override
    public String toString() {
        return "TransformationMapTable [messageId=" + messageId + ", transformationId=" + transformationId + "]";
    }

}
