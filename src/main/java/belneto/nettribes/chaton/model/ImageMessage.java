/*
 * A new image message that sends a local file with a tagged caption, uploads content by message
 * id, and looks up local paths on a background task. Caption, tags and file path all live on the
 * wrapped UserTaggedImage. The message id inherited from BaseCaptionedMessage sits in text, and
 * the key for path lookups sits in captionText. toChatMessage logs an analytics event only when
 * the image has at least one user tag.
 */
package belneto.nettribes.chaton.model;

import android.os.AsyncTask;

import jalvivan.chat.api.ChatMarker;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.chaton.ChatOnCaptionsFragment;
import belneto.nettribes.chaton.ChatOnImageCaptionsFragment;
import belneto.nettribes.chaton.UserTagInfo;
import belneto.nettribes.chaton.UserTaggedImage;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.List;

public class ImageMessage extends BaseCaptionedMessage implements SendableMessage, MediaCaptionEditor {
    protected UserTaggedImage mediaItem;

    public ImageMessage(UserTaggedImage mediaItem) {
        this.mediaItem = mediaItem;
    }

    /**
     * Leaves mediaItem null; the caption, path and send methods need it set before they are used.
     */
    public ImageMessage() {
    }

    @Override
    public ChatMessage toChatMessage(Conversation conversation) {
        String imageMessage = ChatMessageUtils.applyUserTags(mediaItem.getActualCaption(), mediaItem.getTagList());
        // Example: with two tags the event is logged before sending; with a null or empty tag list
        // the image still goes out without the event.
        if (mediaItem.getTagList() != null && mediaItem.getTagList().size() != 0) {
            HashMap<String, String> flurryCaptionMap = new HashMap<String, String>();
            flurryCaptionMap.put(
                    "ChatonTextSource",
                    "ChatonImageCaptionMessage");
            FlurryUtils.logFlurryEvent(
                    "TwChatonUserTagged",
                    flurryCaptionMap);
        }
        // Sends the file at the item's path, using the caption with tags already applied.
        return conversation.sendImage(mediaItem.getPath(), imageMessage);
    }

    @Override
    public void uploadContent(Conversation conversation) {
        // text holds the message id here, as set through setMessageId.
        conversation.uploadImage(text, new ChatMarker() {
        });
    }

    @Override
    public void fetchLocalPath(Conversation conversation, LocalPathCallback callback) {
        ImageLocalPathTask localPathTask = new ImageLocalPathTask(this, conversation, callback);
        // THREAD_POOL_EXECUTOR lets several path lookups run in parallel instead of queuing on
        // AsyncTask's serial default executor.
        localPathTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean isCaptionable() {
        return true;
    }

    @Override
    public boolean isForward() {
        return false;
    }

    @Override
    public String getCaption() {
        return mediaItem.getActualCaption();
    }

    @Override
    public void setCaption(String captionText) {
        mediaItem.setCaption(captionText);
    }

    @Override
    public void setUserTags(List<UserTagInfo> userTags) {
        mediaItem.setTagList(userTags);
    }

    @Override
    public String getPath() {
        return mediaItem.getPath();
    }

    @Override
    public void setPath(String path) {
        mediaItem.setPath(path);
    }

    @Override
    public ChatOnCaptionsFragment createCaptionsFragment() {
        return new ChatOnImageCaptionsFragment();
    }

}
