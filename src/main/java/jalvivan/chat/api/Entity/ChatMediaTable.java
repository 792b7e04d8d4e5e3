/*
 * Describes one stored media item as an ORMLite row keyed by a non-null media id. Besides name,
 * URI, local path, type, size and caption, a row can carry a preview as raw bytes and the ids of a
 * root and a parent media item. The root and parent ids are plain strings with no foreign-key
 * setting, so the database does not check that they match an existing row. ORMLite stores enum
 * columns by the constant's name by default and builds rows read back from a query with the
 * no-argument constructor.
 */
package jalvivan.chat.api.Entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;

@DatabaseTable(tableName = "ChatMediaTable")
public class ChatMediaTable {
    
    /**
     * Each value equals its field name and so the ORMLite column name, which lets query builders
     * name columns without repeating string literals.
     */
    public static final String MEDIA_ID_FIELD_NAME = "mediaId";
    public static final String MEDIA_NAME_FIELD_NAME = "mediaName";
    public static final String URI_STATE_FIELD_NAME = "uriState";
    public static final String MEDIA_URI_FIELD_NAME = "mediaUri";
    public static final String MEDIA_LOCAL_PATH_FIELD_NAME = "mediaLocalPath";
    public static final String MEDIA_TYPE_FIELD_NAME = "mediaType";
    public static final String MEDIA_SIZE_FIELD_NAME = "mediaSize";
    public static final String PREVIEW_FIELD_NAME = "preview";
    public static final String CAPTION_FIELD_NAME = "caption";
    public static final String CONTROL_MSG_FIELD_NAME = "controlMsg";
    public static final String ROOT_MEDIA_ID_FIELD_NAME = "rootMediaId";
    public static final String PARENT_MEDIA_ID_FIELD_NAME = "parentMediaId";
    public static final String MEDIA_LINK_DTLS_FIELD_NAME = "mediaLinkDtls";
    
	/**
	 * Primary key: two rows cannot share a media id, and a null id is not allowed.
	 */
	@DatabaseField(canBeNull = false, id = true)
    private String mediaId;
    
    @DatabaseField
    private String mediaName;
    
    @DatabaseField
    private ChatMediaUriState uriState;
    
    @DatabaseField
    private String mediaUri;
    
    @DatabaseField
    private String mediaLocalPath;
    
    @DatabaseField
    private ChatMediaType mediaType;
    
    /**
     * Primitive int, so a size never set is saved as 0, and sizes are bounded by the int range.
     */
    @DatabaseField
    private int mediaSize;
    
    /**
     * The preview is kept as raw bytes and may be null, which toString reports as size 0.
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] preview;
    
    @DatabaseField
    private String caption;
    
    @DatabaseField
    private String controlMsg;
    
    @DatabaseField
    private String rootMediaId;
    
    @DatabaseField
    private String parentMediaId;
    
    @DatabaseField
    private String mediaLinkDtls;

    /**
     * ORMLite needs this no-argument constructor to create an instance before it fills the fields
     * from a query result.
     */
    public ChatMediaTable() {}
    
    /**
     * Sets every column at once in field order; the preview array is stored as passed, not copied.
     */
    public ChatMediaTable(String mediaId, String mediaName,
			ChatMediaUriState uriState, String mediaUri,
			String mediaLocalPath, ChatMediaType mediaType, int mediaSize,
			byte[] preview, String caption, String controlMsg,
			String rootMediaId, String parentMediaId, String mediaLinkDtls) {
		super();
		this.mediaId = mediaId;
		this.mediaName = mediaName;
		this.uriState = uriState;
		this.mediaUri = mediaUri;
		this.mediaLocalPath = mediaLocalPath;
		this.mediaType = mediaType;
		this.mediaSize = mediaSize;
		this.preview = preview;
		this.caption = caption;
		this.controlMsg = controlMsg;
		this.rootMediaId = rootMediaId;
		this.parentMediaId = parentMediaId;
		this.mediaLinkDtls = mediaLinkDtls;
	}

	public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public ChatMediaUriState getUriState() {
        return uriState;
    }

    public void setUriState(ChatMediaUriState uriState) {
        this.uriState = uriState;
    }

    public String getMediaUri() {
        return mediaUri;
    }

    public void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    public String getMediaLocalPath() {
        return mediaLocalPath;
    }

    public void setMediaLocalPath(String mediaLocalPath) {
        this.mediaLocalPath = mediaLocalPath;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ChatMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(int mediaSize) {
        this.mediaSize = mediaSize;
    }

    /**
     * Returns the stored array itself, so a caller that changes its bytes changes this object's
     * preview.
     */
    public byte[] getPreview() {
        return preview;
    }

    public void setPreview(byte[] preview) {
        this.preview = preview;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getControlMsg() {
        return controlMsg;
    }

    public void setControlMsg(String controlMsg) {
        this.controlMsg = controlMsg;
    }

    public String getRootMediaId() {
        return rootMediaId;
    }

    public void setRootMediaId(String rootMediaId) {
        this.rootMediaId = rootMediaId;
    }

    public String getParentMediaId() {
        return parentMediaId;
    }

    public void setParentMediaId(String parentMediaId) {
        this.parentMediaId = parentMediaId;
    }

	public String getMediaLinkDtls() {
		return mediaLinkDtls;
	}

	public void setMediaLinkDtls(String mediaLinkDtls) {
		this.mediaLinkDtls = mediaLinkDtls;
	}

	@Override
	public String toString() {
		// Only the preview length is printed, never its bytes: a 2048-byte preview shows as
		// preview size=2048 and a null one as 0.
		int previewSize = (preview != null) ? preview.length : 0;
		return "ChatMediaTable [mediaId=" + mediaId + ", mediaName="
				+ mediaName + ", uriState=" + uriState + ", mediaUri="
				+ mediaUri + ", mediaLocalPath=" + mediaLocalPath
				+ ", mediaType=" + mediaType + ", mediaSize=" + mediaSize
				+ ", preview size=" + previewSize + ", caption=" + caption
				+ ", controlMsg=" + controlMsg + ", rootMediaId=" + rootMediaId
				+ ", parentMediaId=" + parentMediaId + ", mediaLinkDtls="
				+ mediaLinkDtls + "]";
	}

	
}
