/*
 * Stores one media transformation as a row of the ORMLite table TransformationTable: its id, a
 * user id, a parent transformation id, an enum type and a free-form details string. Messages reach
 * these rows through the transformationId held in TransformationMapTable. The parent id is a
 * string of the same kind, stored with no declared link to another row.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.MediaTransformationType;

@DatabaseTable(tableName = "TransformationTable")
public class TransformationTable {

    public static final String TRANSFORMATION_ID_FIELD_NAME = "transformationId";
    public static final String USER_ID_FIELD_NAME = "userId";
    public static final String PARENT_TRANSFORMATION_ID_FIELD_NAME = "parentTransformationId";
    public static final String TYPE_FIELD_NAME = "type";
    public static final String DETAILS_FIELD_NAME = "details";

    /**
     * Primary key; the class has only the no-argument constructor, so this must be set through
     * setTransformationId before create.
     */
    @DatabaseField(canBeNull = false, id = true)
    protected String transformationId;

    @DatabaseField
    protected String userId;

    /**
     * A plain string column with no foreign-key annotation, so nothing checks that it names an
     * existing transformation, and null is allowed.
     */
    @DatabaseField
    protected String parentTransformationId;

    /**
     * Persisted by enum constant name.
     */
    @DatabaseField
    protected MediaTransformationType type;

    @DatabaseField
    protected String details;

    public TransformationTable() {

    }

    public String getTransformationId() {
        return transformationId;
    }

    public void setTransformationId(String transformationId) {
        this.transformationId = transformationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getParentTransformationId() {
        return parentTransformationId;
    }

    public void setParentTransformationId(String parentTransformationId) {
        this.parentTransformationId = parentTransformationId;
    }

    public MediaTransformationType getType() {
        return type;
    }

    public void setType(MediaTransformationType type) {
        this.type = type;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return "TransformationTable [transformationId=" + transformationId + ", userId=" + userId + ", parentTransformationId="
                + parentTransformationId + ", type=" + type + ", details=" + details + "]";
    }

}
