/*
 * ChatConfig for one media item, carrying its id and type; its constant tag is the title, so
 * isSupported returns false only for that same tag.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.chaton.model.ChatOnUiFactory;

public class MediaChatConfig extends ChatConfig implements ChatOnUiFactory {
    private ChatMediaType mediaType;
    private String mediaId;

    @Override
    protected String getDefaultTag() {
        return "mediaConvFragmentTag";
    }

    public MediaChatConfig(String mediaId, ChatMediaType mediaType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public ChatMediaType getMediaType() {
        return mediaType;
    }
}
