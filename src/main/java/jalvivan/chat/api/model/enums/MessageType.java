/*
 * Kinds of message handled in chat, such as main messages, group chat updates and control
 * commands, each with a string label.
 */
package jalvivan.chat.api.model.enums;

public enum MessageType {
	MAIN_MESSAGE("MainMessage"),
	GRP_CHAT_UPDATES("GroupChatUpdates"),
	GRP_CHAT_CTRL("GroupChatControl"),
	RESPONSE("Response"),
	OTHER("Other"),
	UNREAD_MSG_UPDATES("UnreadMsgUpdates"),
	DATE_MSG("DateMessage"),
	MEDIA_URI_UPDATE("MediaUriUpdate"),
	CTRL_CMD("ControlCommand"),
	COLLATED_CONV_MESSAGE("CollatedConvMsg"),
    GATHER_CTRL_CMD("GatherControlCommand"),
    GATHER_UPDATES("GatherUpdates");


	private final String value;

    MessageType(String v) {
        this.value = v;
    }

    /**
     * The label can differ from the constant name; for example, GRP_CHAT_UPDATES returns
     * "GroupChatUpdates".
     */
    public String value() {
        return value;
    }
}
