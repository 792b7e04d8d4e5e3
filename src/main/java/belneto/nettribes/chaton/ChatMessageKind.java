/*
 * Enumerates the kinds of entries a chat list can show; each carries a fixed integer code from 0
 * to 14, equal to its declaration order.
 */
package belneto.nettribes.chaton;

public enum ChatMessageKind {

    MESSAGE_SENT(0),
    MESSAGE_RECEIVED(1),
    GROUP_CHAT_UPDATES(2),
    MEDIA_SENT(3),
    MEDIA_RECEIVED(4),
    POST_MEDIA_SENT(5),
    POST_MEDIA_RECEIVED(6),
    UNREAD_MSG_UPDATES(7),
    DATE_MESSAGE(8),
    COLLATED_CONV_MESSAGE(9),
    YOUTUBE_SENT(10),
    YOUTUBE_RECEIVED(11),
    OTHER_MEDIA_SENT(12),
    OTHER_MEDIA_RECEIVED(13),
    GATHER_UPDATES(14);

    /**
     * Set once by the constructor and returned unchanged by getValue.
     */
    private int value;

    ChatMessageKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
