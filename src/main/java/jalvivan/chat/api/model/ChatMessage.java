/*
 * Chat message model built from a stored MessageTable row or from another message. The table
 * constructor copies the row's ids, direction, type, status and text, picks a display timestamp
 * from the direction, and turns the row's order number into the cursor string it exposes through
 * CursorHolder. Attached media arrives as a ChatMediaInfo and is kept only when the row has a
 * media id. copyFrom lets one message take over another's full state; the rest of the class is
 * plain getters and setters.
 */
package jalvivan.chat.api.model;

import android.text.SpannableString;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.impl.TransformationBase;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageDirection;
import jalvivan.chat.api.model.enums.MessageReadStatus;
import jalvivan.chat.api.model.enums.MessageStatus;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.logging.Log2;

import java.util.Date;

public class ChatMessage implements CursorHolder{

    /**
     * The formatted version of the message. The table constructor does not set it, so it stays
     * null until setSpannableMessage or copyFrom supplies it.
     */
    private SpannableString spannableMessage;

    private String messageId;
    private String fromUserId;
    private MessageDirection direction;
    private MessageType messgeType;
    private MessageContentType contentType;
    private MessageStatus sentStatus;
    private MessageReadStatus readStatus;
    private String mediaTag;
    private ChatMediaInfo mediaInfo;
    private String message;
    private Date presentationTimestamp;
    /**
     * The decimal string of the table's order number, returned through CursorHolder.
     */
    private String cursor;
    private boolean selfTag;
    private boolean attendedTag;
    private boolean pointer;
    private TransformationBase transformation;

    public SpannableString getSpannableMessage() {
        return spannableMessage;
    }

    public void setSpannableMessage(SpannableString spannableMessage) {
        this.spannableMessage = spannableMessage;
    }

    /**
     * Builds a message from a stored row plus values the row does not hold: the media object,
     * whether the sender is the current user, the attended and pointer flags, and the
     * transformation.
     */
    public ChatMessage(MessageTable msgTable, ChatMediaInfo mediaInfo,
            boolean isSelf,
            boolean attended, boolean isPointer,
            TransformationBase transformation) {
        messageId = msgTable.getMessageId();
        fromUserId = msgTable.getFromId();
        direction = msgTable.getDirection();
        messgeType = msgTable.getMessgeType();
        contentType = msgTable.getContentType();
        sentStatus = msgTable.getSentStatus();
        readStatus = msgTable.getReadStatus();
        mediaTag = msgTable.getMediaTag();
        // The media object is kept only when the row itself names a media id. Otherwise it is
        // dropped even if one was passed, so mediaInfo is null for rows without a media id.
        if (msgTable.getMediaId() == null)
            this.mediaInfo = null;
        else
            this.mediaInfo = mediaInfo;
        Log2.logError("ChatMessageElement","chat message:" + msgTable.getMessageId());
        message = msgTable.getMessage();
        // Sent messages show their transmit time. Every other direction, including a null one
        // since equals(null) is false, shows the server timestamp.
        if (MessageDirection.SEND.equals(msgTable.getDirection())) {
            presentationTimestamp = msgTable.getTxTimestamp();
        } else {
            presentationTimestamp = msgTable.getSrvrTimestamp();
        }
        // For example, an order number of 1042 gives the cursor "1042".
        cursor = Long.toString(msgTable.getOrderNum());
        selfTag = isSelf;
        attendedTag = attended;
        pointer = isPointer;
        this.transformation = transformation;
    }

    /**
     * Leaves every reference null and every flag false; the fields are then filled through setters
     * or copyFrom.
     */
    public ChatMessage() {
    }

    /**
     * Copies all seventeen fields from src, shallowly. mediaInfo, transformation, the timestamp
     * Date and the spannable text are shared rather than cloned, so later changes to them show up
     * in both messages. A field added to the class must also be added here, or copies will
     * silently miss it.
     */
    public void copyFrom(ChatMessage src) {
        messageId = src.getMessageId();
        fromUserId = src.getFromUserId();
        direction = src.getDirection();
        messgeType = src.getMessgeType();
        contentType = src.getContentType();
        message = src.getMessage();
        spannableMessage = src.getSpannableMessage();

        sentStatus = src.getSentStatus();
        readStatus = src.getReadStatus();
        mediaInfo = src.getMediaInfo();
        mediaTag = src.getMediaTag();
        cursor = src.getCursor();

        presentationTimestamp = src.getPresentationTimestamp();
        selfTag = src.isSelfTag();
        attendedTag = src.isAttendedTag();
        pointer = src.isPointer();
        // This reads the field directly rather than through a getter; the effect is the same,
        // since getTransformation returns the field.
        transformation = src.transformation;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public void setDirection(MessageDirection direction) {
        this.direction = direction;
    }

    public MessageType getMessgeType() {
        return messgeType;
    }

    public void setMessgeType(MessageType messgeType) {
        this.messgeType = messgeType;
    }

    public MessageContentType getContentType() {
        return contentType;
    }

    public void setContentType(MessageContentType contentType) {
        this.contentType = contentType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(MessageStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MessageReadStatus getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(MessageReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public ChatMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(ChatMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public String getMediaTag() {
        return mediaTag;
    }

    public void setMediaTag(String mediaTag) {
        this.mediaTag = mediaTag;
    }

    public Date getPresentationTimestamp() {
        return presentationTimestamp;
    }

    public void setPresentationTimestamp(Date presentationTimestamp) {
        this.presentationTimestamp = presentationTimestamp;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public boolean isSelfTag() {
        return selfTag;
    }

    public void setSelfTag(boolean selfTag) {
        this.selfTag = selfTag;
    }

    public boolean isAttendedTag() {
        return attendedTag;
    }

    public void setAttendedTag(boolean attendedTag) {
        this.attendedTag = attendedTag;
    }

    public boolean isPointer() {
        return pointer;
    }

    public void setPointer(boolean pointer) {
        this.pointer = pointer;
    }

    public TransformationBase getTransformation() {
        return transformation;
    }

    public void setTransformation(TransformationBase transformation) {
        this.transformation = transformation;
    }

    /**
     * Includes mediaInfo and transformation, so their own toString output is embedded in this
     * string.
     */
    @Override
    public String toString() {
        return "ChatMessage [messageId=" + messageId + ", fromUserId="
                + fromUserId + ", direction=" + direction + ", messgeType="
                + messgeType + ", contentType=" + contentType + ", message="
                + message + ", spannableMessage=" + spannableMessage
                + ", sentStatus=" + sentStatus + ", readStatus=" + readStatus
                + ", mediaInfo=" + mediaInfo + ", mediaTag=" + mediaTag
                + ", presentationTimestamp=" + presentationTimestamp
                + ", cursor=" + cursor + ", selfTag=" + selfTag
                + ", attendedTag=" + attendedTag + ", pointer=" + pointer
                + ", transformation=" + transformation + "]";
    }

}
