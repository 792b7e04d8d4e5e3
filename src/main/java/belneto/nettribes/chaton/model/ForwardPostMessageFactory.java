/*
 * Creates a ForwardPostMessage for the stored target and post ids on each call, marking each one
 * as MEDIA content.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.MessageContentType;

public class ForwardPostMessageFactory implements MessageFactory {
    private String targetId;
    private String postId;

    public ForwardPostMessageFactory(String targetId, String postId) {
        this.targetId = targetId;
        this.postId = postId;
    }

    @Override
    public ChatOnMessage create() {
        ChatOnMessage forwardMessage = new ForwardPostMessage(targetId, postId);
        forwardMessage.setContentType(MessageContentType.MEDIA);
        return forwardMessage;
    }
}
