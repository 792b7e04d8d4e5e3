/*
 * Maps each media id to a source path string as one ORMLite row, with the id as the non-null
 * primary key and the path as an optional column.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ChatMediaSrcTable")
public class ChatMediaSrcTable {
    
    /**
     * Each constant equals its field name, which ORMLite uses as the column name when none is
     * given, so queries can name columns through these constants.
     */
    public static final String MEDIA_ID_FIELD_NAME = "mediaId";
    public static final String SRC_PATH_FIELD_NAME = "srcPath";
    
    @DatabaseField(canBeNull = false, id = true)
    private String mediaId;
    
    @DatabaseField
    private String srcPath;
    
    public ChatMediaSrcTable(){}
    
    public ChatMediaSrcTable(String mediaId, String srcPath) {
        super();
        this.mediaId = mediaId;
        this.srcPath = srcPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    @Override
    public String toString() {
        return "ChatMediaSrcTable [mediaId=" + mediaId + ", srcPath=" + srcPath
                + "]";
    }
    
}
