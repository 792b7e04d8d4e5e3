/*
 * Abstract base for a media item attached to a chat message, holding its id, type, caption text
 * and spans, URI state, sender, a missing-media flag and the cursor string it exposes through
 * CursorHolder. Subclasses decide how preview bytes are produced: ChatImageMedia returns bytes
 * read from its media row, ChatPostMedia builds a thumbnail from a post cover on each call, and
 * ChatYoutubeMedia returns null. ChatMessage keeps a reference to one of these objects and copies
 * that reference between messages without cloning.
 */
package jalvivan.chat.api.model;

import android.text.SpannableString;

import jalvivan.chat.api.CursorHolder;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;

import java.util.logging.Level;

public abstract class ChatMediaInfo implements CursorHolder{

    private static final ChatLogger logger = ChatLogger.create(
            ChatMediaInfo.class.getSimpleName(), Level.INFO);

    private String mediaId;
    private ChatMediaType mediaType;
    private String caption;
    private SpannableString spannableCaption;
    private ChatMediaUriState uriState;
    private String fromId;
    private boolean missingMedia;
    /**
     * The cursor string returned by getCursor; subclasses pass the caller's current cursor here.
     */
    private String cursor;

    /**
     * Every argument is stored unchanged; uriDataCached becomes uriState and fromUserId becomes
     * fromId.
     */
    public ChatMediaInfo(String mediaId, ChatMediaType mediaType,
            String caption, SpannableString spannableCaption, ChatMediaUriState uriDataCached, String fromUserId,
            boolean isSelf, String cursor) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.caption = caption;
        this.spannableCaption = spannableCaption;
        this.uriState = uriDataCached;
        this.fromId = fromUserId;
        // The missing-media flag takes the isSelf argument, so subclasses that pass their caller's
        // isSelf set it from that value.
        this.missingMedia = isSelf;
        this.cursor = cursor;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }

    public void setMediaType(ChatMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public SpannableString getSpannableCaption() {
        return spannableCaption;
    }

    public void setSpannableCaption(SpannableString spannableCaption) {
        this.spannableCaption = spannableCaption;
    }

    /**
     * Callers should expect null from some subclasses, as ChatYoutubeMedia shows.
     */
    public abstract byte[] getPreview();

    public ChatMediaUriState getUriState() {
        return uriState;
    }

    public void setUriState(ChatMediaUriState uriDataCached) {
        this.uriState = uriDataCached;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public boolean isMissingMedia() {
        return missingMedia;
    }

    public void setMissingMedia(boolean isSelf) {
        this.missingMedia = isSelf;
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    @Override
    public String toString() {
        return "ChatMediaInfo [mediaId=" + mediaId + ", mediaType=" + mediaType
                + ", caption=" + caption + ", spannableCaption="
                + spannableCaption + ", uriState=" + uriState + ", fromId="
                + fromId + ", missingMedia=" + missingMedia + ", cursor="
                + cursor + "]";
    }

}
