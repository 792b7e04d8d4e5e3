/*
 * Creates a new PostMessage for the stored target id on each call, marked as MEDIA content.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.model.enums.MessageContentType;

public class PostMessageFactory implements MessageFactory {
    private String targetId;

    public PostMessageFactory(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public ChatOnMessage create() {
        ChatOnMessage postMessage = new PostMessage(targetId);
        postMessage.setContentType(MessageContentType.MEDIA);
        return postMessage;
    }

}
