package jalvivan.chat.api.model;

import belneto.nettribes.messages.MessageType2;

/**
 * The fields of one incoming chat line, as parseMessage reads them from its "Key=Value" parts.
 */
public class MessageElements {
    public Long timestamp;
    public MessageType2 msgType;
    public String msgString;
    public String msgFromString;
    public String svrTimestampSecsString;
    public String svrTimestampMilliSecsString;
    public Long srvrTimestamp;
    /**
     * The ints read 0 when their part is missing, so 0 cannot be told from absent. The Long fields
     * stay null.
     */
    public int maxSeqNum;
    public int sequenceNum;
    public String msgId;
}
