/*
 * Pairs a ChatMessage with the id of the conversation it belongs to, so the two can be handed on
 * together.
 */
package jalvivan.chat.api.model;

public class ChatMessageNotification {

    /**
     * These fields are package-private, so classes in this package can read and write them without
     * the accessors.
     */
    ChatMessage message;
    String convId;

    public ChatMessageNotification(ChatMessage message, String convId) {
        this.message = message;
        this.convId = convId;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    @Override
    public String toString() {
        return "ChatMessageNotification [message=" + message + ", ConvId="
                + convId + "]";
    }

}
