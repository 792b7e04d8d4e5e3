/*
 * Abstract holder of a media item's id and its ChatMediaType. Each subclass decides how getPreview
 * produces preview bytes, and toString reports only the id and type.
 */
package jalvivan.chat.api.model;

import android.text.SpannableString;

import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ChatMediaUriState;

import java.util.logging.Level;

public abstract class ChatMediaBase {

    private static final ChatLogger logger = ChatLogger.create(
            ChatMediaBase.class.getSimpleName(), Level.INFO);

    private String mediaId;
    private ChatMediaType mediaType;

    public ChatMediaBase(String mediaId, ChatMediaType mediaType,
            String mediaTitle, SpannableString spannableMediaTitle, ChatMediaUriState uriDataCached, String fromUserId,
            boolean isSelf, String cursor) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        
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

    /**
     * Subclasses produce the preview bytes; this class never calls it itself.
     */
    public abstract byte[] getPreview();

    @Override
    public String toString() {
        return "ChatMediaBase{" + "mediaId='" + mediaId + '\'' + ", mediaType="
                + mediaType + '}';
    }

}
