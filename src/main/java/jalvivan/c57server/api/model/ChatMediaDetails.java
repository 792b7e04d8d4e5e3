/*
 * Bean for one chat media item: ids for the media, conversation and sender, a name, a URI, media
 * and conversation type enums, a caption, a control message, root and parent media ids and link
 * details. It is either built empty and filled by Jackson through setters, or filled at once by
 * the twelve-argument constructor. Values are stored as given, and unknown JSON properties are
 * ignored on read.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ConversationType;

/**
 * A POJO representing a media object transferred between chat client 
 * and chat server. The class is used for Jackson json <--> POJO conversion.<br> 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ChatMediaDetails {

    private String mediaId;
    private String convId;
    private String fromId;
    private String mediaName;
    private String  mediaUri;
    private ChatMediaType mediaType;
    private ConversationType convType;
    private String  caption;
    private String  controlMsg;
    /**
     * Root and parent ids are plain strings; this class does not check that they name existing
     * media or that they differ.
     */
    private String rootMediaId;
    private String parentMediaId;
    /**
     * Link details are kept as one opaque string; this class does not parse them.
     */
    private String  mediaLinkDetails;
    
    
    /**
     * Jackson needs this no-argument constructor to create the object before calling setters;
     * because another constructor exists, Java would not generate one, so removing it breaks
     * deserialization.
     */
    public ChatMediaDetails() {
	}
    
    
	/**
	 * Arguments are positional and mostly String, so swapping two of them, such as rootMediaId and
	 * parentMediaId, still compiles; call sites must keep this exact order.
	 */
	public ChatMediaDetails(String mediaId, String convId, String fromId,
			String mediaName, String mediaUri, ChatMediaType mediaType,
			ConversationType convType, String caption, String controlMsg,
			String rootMediaId, String parentMediaId, String mediaLinkDetails) {
		super();
		this.mediaId = mediaId;
		this.convId = convId;
		this.fromId = fromId;
		this.mediaName = mediaName;
		this.mediaUri = mediaUri;
		this.mediaType = mediaType;
		this.convType = convType;
		this.caption = caption;
		this.controlMsg = controlMsg;
		this.rootMediaId = rootMediaId;
		this.parentMediaId = parentMediaId;
		this.mediaLinkDetails = mediaLinkDetails;
	}

	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public String getConvId() {
		return convId;
	}
	public void setConvId(String convId) {
		this.convId = convId;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getMediaName() {
		return mediaName;
	}
	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}
	public String getMediaUri() {
		return mediaUri;
	}
	public void setMediaUri(String mediaUri) {
		this.mediaUri = mediaUri;
	}
	public ChatMediaType getMediaType() {
		return mediaType;
	}
	public void setMediaType(ChatMediaType mediaType) {
		this.mediaType = mediaType;
	}
	public ConversationType getConvType() {
		return convType;
	}
	public void setConvType(ConversationType convType) {
		this.convType = convType;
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
	public String getMediaLinkDetails() {
		return mediaLinkDetails;
	}
	public void setMediaLinkDetails(String mediaLinkDetails) {
		this.mediaLinkDetails = mediaLinkDetails;
	}
    
	/**
	 * Includes every field, printing null for any that is not set.
	 */
	@Override
	public String toString() {
		return "ChatMediaDetails [mediaId=" + mediaId + ", convId=" + convId
				+ ", fromId=" + fromId + ", mediaName=" + mediaName
				+ ", mediaUri=" + mediaUri + ", mediaType=" + mediaType
				+ ", convType=" + convType + ", caption=" + caption
				+ ", controlMsg=" + controlMsg + ", rootMediaId=" + rootMediaId
				+ ", parentMediaId=" + parentMediaId + ", mediaLinkDetails="
				+ mediaLinkDetails + "]";
	}
	
   
}
