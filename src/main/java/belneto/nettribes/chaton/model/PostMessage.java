/*
 * A message that sends a post to a target id, with a caption and user tags kept in its own fields
 * and merged by ChatMessageUtils at send time. It has no content to upload and no local path to
 * fetch, so those methods do nothing. It reports itself as neither captionable nor forwarded. An
 * analytics event is logged only when at least one user tag is set.
 */
package belneto.nettribes.chaton.model;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.ChatOnCaptionsFragment;
import belneto.nettribes.chaton.ChatOnPostCaptionsFragment;
import belneto.nettribes.chaton.UserTagInfo;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.List;

public class PostMessage extends BaseCaptionedMessage implements SendableMessage, PostCaptionEditor {
    protected String targetId;
    protected String caption;
    protected List<UserTagInfo> userTags;

    public PostMessage(String targetId) {
        this.targetId = targetId;
    }

    /**
     * Leaves targetId null; ForwardPostMessage sets it in its own constructor.
     */
    public PostMessage() {
    }

    /**
     * Does nothing and never invokes the callback, so callers get no path for posts.
     */
    @Override
    public void fetchLocalPath(Conversation conversation, LocalPathCallback callback) {

    }

    @Override
    public ChatMessage toChatMessage(Conversation conversation) {
        // Caption and tags are merged first; with null or empty tags no event is logged, but the
        // post is still sent.
        String postMessage = ChatMessageUtils.applyUserTags(caption, userTags);
        if (userTags != null && userTags.size() != 0) {
            HashMap<String, String> flurryCaptionMap = new HashMap<String, String>();
            flurryCaptionMap.put(
                    "ChatonTextSource",
                    "ChatonPostCaptionMessage");
            FlurryUtils.logFlurryEvent(
                    "TwChatonUserTagged",
                    flurryCaptionMap);
        }
        return conversation.sendPost(targetId, postMessage);
    }

    @Override
    public void uploadContent(Conversation conversation) {

    }

    @Override
    public boolean isCaptionable() {
        return false;
    }

    @Override
    public boolean isForward() {
        return false;
    }

    /**
     * This caption is separate from the inherited captionText, which image messages use as their
     * path lookup key.
     */
    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public void setCaption(String captionText) {
        this.caption = captionText;
    }

    @Override
    public void setUserTags(List<UserTagInfo> userTags) {
        this.userTags = userTags;
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public ChatOnCaptionsFragment createCaptionsFragment() {
        return new ChatOnPostCaptionsFragment();
    }

}
