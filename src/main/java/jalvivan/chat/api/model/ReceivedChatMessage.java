/*
 * Holds one received message as it was parsed. Every field is set only in the constructor and read
 * through getters, and the class has no setters. The sender, receiver and server times are kept as
 * three separate dates. The fragment numbers are stored as passed, with no check that seqNum lies
 * within maxSeqNum.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import java.util.Date;

/**
 * One received chat line or info message, before it is stored: id, sender, type, text, the
 * sender, receiver and server times, and its fragment numbers.
 */
public class ReceivedChatMessage {
    private String msgId;
    private String fromUserId;
    /**
     * The field and its getter use the spelling messgeType, so bean-based code sees a property of
     * that name.
     */
    private MessageType messgeType;
    private MessageContentType contentType;
    private String message;
    /**
     * The constructor keeps each Date reference as given rather than copying it, so a caller that
     * changes one of these Dates later also changes this message.
     */
    private Date senderTimestamp;
    private Date receiverTimestamp;
    private Date srvrTimestamp;
    private int maxSeqNum;
    private int seqNum;

    public ReceivedChatMessage(String msgId, String fromUserId, MessageType messgeType,
            MessageContentType contentType, String message, Date senderTimestamp,
            Date receiverTimestamp, Date srvrTimestamp, int maxSeqNum, int seqNum) {
        this.msgId = msgId;
        this.fromUserId = fromUserId;
        this.messgeType = messgeType;
        this.contentType = contentType;
        this.message = message;
        this.senderTimestamp = senderTimestamp;
        this.receiverTimestamp = receiverTimestamp;
        this.srvrTimestamp = srvrTimestamp;
        this.maxSeqNum = maxSeqNum;
        this.seqNum = seqNum;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public MessageType getMessgeType() {
        return messgeType;
    }

    public MessageContentType getContentType() {
        return contentType;
    }

    public String getMessage() {
        return message;
    }

    public Date getSenderTimestamp() {
        return senderTimestamp;
    }

    public Date getReceiverTimestamp() {
        return receiverTimestamp;
    }

    public Date getSrvrTimestamp() {
        return srvrTimestamp;
    }

    public int getMaxSeqNum() {
        return maxSeqNum;
    }

    public int getSeqNum() {
        return seqNum;
    }

    @Override
    public String toString() {
        // The output includes the full message text, all three times and both fragment numbers.
        return "ReceivedChatMessage{msgId=" + msgId + ", fromUserId=" + fromUserId + ", messgeType="
                + messgeType + ", contentType=" + contentType + ", message=" + message
                + ", senderTimestamp=" + senderTimestamp + ", receiverTimestamp=" + receiverTimestamp
                + ", srvrTimestamp=" + srvrTimestamp + ", maxSeqNum=" + maxSeqNum + ", seqNum=" + seqNum + "}";
    }
}
