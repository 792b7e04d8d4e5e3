/*
 * Message body exchanged as JSON through Jackson. Unknown properties are ignored when reading, and
 * null fields are left out when writing, so any field a constructor leaves null drops that key
 * from the output. The three constructors fill it differently: with every field given, as a
 * text-style body from a message row plus a transformation, or as a media body from a message row
 * and its media row.
 */
package jalvivan.chat.api.impl;

import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.MessageContentType;

import java.util.logging.Level;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(Include.NON_NULL)
public class ChatMsgBody {
	private MessageContentType contentType;
	private String mediaTag;
	private String mediaId;
	private ChatMediaType mediaType;
	private String imgMsg;
	private String caption;
	private String mediaUri;
	/**
	 * Holds the message text for text-style bodies but the Base64 image preview for media bodies,
	 * depending on the constructor.
	 */
	private String content;
	private String transformationId;
	private GenericTransformation transformation;
	private String mediaLinkDtls;
	
	private static final ChatLogger logger = ChatLogger.create(
			ChatMsgBody.class.getSimpleName(), Level.INFO);

	/**
	 * Needed by Jackson, which creates the object this way and then fills it through the setters.
	 */
	public ChatMsgBody() {
	}
	
	public ChatMsgBody(MessageContentType contentType, String mediaTag, String mediaId,
			ChatMediaType mediaType, String caption,
			String imgMsg, String content, String mediaUri, String transformationId, GenericTransformation transformation, String mediaLinkDtls) {
		this.contentType = contentType;
		this.mediaTag = mediaTag;
		this.mediaId = mediaId;
		this.mediaType = mediaType;
		this.imgMsg = imgMsg;
		this.caption = caption;
		this.content = content;
		this.mediaUri = mediaUri;
		this.transformationId = transformationId;
		this.transformation = transformation;
		this.mediaLinkDtls = mediaLinkDtls;
	}

	/**
	 * mediaUri and mediaLinkDtls are not assigned here, so they stay null and are left out of the
	 * JSON, as are the fields set to null explicitly.
	 */
	public ChatMsgBody(MessageTable msgEntry,
			String transformationId, GenericTransformation transformation) {
		this.contentType = msgEntry.getContentType();
		this.mediaTag = msgEntry.getMediaTag();
		this.mediaId = null;
		this.mediaType = null;
		this.imgMsg = null;
		this.caption = null;
		this.content = msgEntry.getMessage();
		this.transformationId = transformationId;
		this.transformation = transformation;
	}
	
	/**
	 * The message text goes into imgMsg and the media row's preview into content. caption and both
	 * transformation fields are always null for bodies built this way.
	 */
	public ChatMsgBody(MessageTable msgEntry, ChatMediaTable mediaEntry) {
		this.contentType = msgEntry.getContentType();
		this.mediaTag = msgEntry.getMediaTag();
		this.mediaId = msgEntry.getMediaId();
		this.mediaType = mediaEntry.getMediaType();
		this.imgMsg = msgEntry.getMessage();
		this.caption = null;
		this.mediaUri = mediaEntry.getMediaUri();
		logger.info("mediaEntry.getPreview(): " + mediaEntry.getPreview());
		// NO_WRAP keeps the Base64 text on one line, with no newlines inside the JSON string. A
		// null preview leaves content null, so it is absent from the output.
		if (mediaEntry.getPreview() != null) {
			this.content = Base64.encodeToString(mediaEntry.getPreview(),
					Base64.NO_WRAP);
		} else
			this.content = null;
		this.transformationId = null;
		this.transformation = null;
		this.mediaLinkDtls = mediaEntry.getMediaLinkDtls();
	}

	public MessageContentType getContentType() {
		return contentType;
	}

	public void setContentType(MessageContentType contentType) {
		this.contentType = contentType;
	}

	public String getMediaTag() {
		return mediaTag;
	}

	public void setMediaTag(String mediaTag) {
		this.mediaTag = mediaTag;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public ChatMediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(ChatMediaType mediaType) {
		this.mediaType = mediaType;
	}

	public String getImgMsg() {
		return imgMsg;
	}

	public void setImgMsg(String imgMsg) {
		this.imgMsg = imgMsg;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	public String getMediaUri() {
		return mediaUri;
	}

	public void setMediaUri(String mediaUri) {
		this.mediaUri = mediaUri;
	}

	public String getTransformationId() {
		return transformationId;
	}

	public void setTransformationId(String transformationId) {
		this.transformationId = transformationId;
	}
	
	public GenericTransformation getTransformation() {
		return transformation;
	}

	public void setTransformation(GenericTransformation transformation) {
		this.transformation = transformation;
	}
	
	public String getMediaLinkDtls() {
		return mediaLinkDtls;
	}

	public void setMediaLinkDtls(String mediaLinkDtls) {
		this.mediaLinkDtls = mediaLinkDtls;
	}

	@Override
	public String toString() {
		return "ChatMsgBody [contentType=" + contentType + ", mediaTag="
				+ mediaTag + ", mediaId=" + mediaId + ", mediaType="
				+ mediaType + ", imgMsg=" + imgMsg + ", caption=" + caption
				+ ", content=" + content + ", mediaUri=" + mediaUri
				+ ", transformationId=" + transformationId + ", transformation="
				+ transformation + ", mediaLinkDtls=" + mediaLinkDtls + "]";
	}
}
