/*
 * A post message that forwards an existing post by id, with the caption and user tags merged into
 * the text that goes with it. It inherits caption, tags and target id from PostMessage, but sends
 * through forwardPost instead of sendPost and logs no tag analytics event.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

public class ForwardPostMessage extends PostMessage implements SendableMessage, PostCaptionEditor {
    private String postId;

    public ForwardPostMessage(String targetId, String postId) {
        this.targetId = targetId;
        this.postId = postId;
    }

    @Override
    public ChatMessage toChatMessage(Conversation conversation) {
        String postMessage = ChatMessageUtils.applyUserTags(caption, userTags);
        return conversation.forwardPost(postId, postMessage);
    }

    @Override
    public boolean isForward() {
        return true;
    }
}
