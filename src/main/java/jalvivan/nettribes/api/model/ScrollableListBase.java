/*
 * Abstract ORMLite base that gives each subclass a cursor string and a sequence number as
 * persisted columns; ORMLite reads annotated fields from superclasses too.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="ScrollableListBase")
public abstract class ScrollableListBase {
    
    public static final String CURSOR_FIELD_NAME = "cursor";
    public static final String SEQNUM_FIELD_NAME = "seqNum";
    /**
     * cursor starts as null and seqNum as 0 on every new object. seqNum is boxed, so
     * setSeqNum(null) is allowed and is written as null.
     */
    @DatabaseField
    protected String cursor = null;
    @DatabaseField
    protected Integer seqNum = 0;
    /**
     * @return the cursor
     */
    public String getCursor() {
        return cursor;
    }
    /**
     * @param cursor the cursor to set
     */
    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
    /**
     * @return the seqNum
     */
    public Integer getSeqNum() {
        return seqNum;
    }
    /**
     * @param seqNum the seqNum to set
     */
    public void setSeqNum(Integer seqNum) {
        this.seqNum = seqNum;
    }
    
    @Override
    public String toString() {
        return "ScrollableListBase [cursor=" + cursor + ", seqNum=" + seqNum
                + "]";
    }
}
