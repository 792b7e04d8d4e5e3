package belneto.nettribes.youtube;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatYoutubeMedia;

import belneto.nettribes.chaton.MediaViewHolder2;
import belneto.nettribes.chaton.YoutubeThumbnailLoader;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Binds a YouTube item by loading its thumbnail into the holder's thumbnail view under the item's
 * media id.
 */
public class YouTubeMediaController implements MediaSender {

    private YoutubeThumbnailLoader chatAdapter;
    private NApplication app;

    public YouTubeMediaController(YoutubeThumbnailLoader chatAdapter, NApplication app) {
        this.chatAdapter = chatAdapter;
        this.app = app;
    }

    @Override
    public void bindMedia(MediaViewHolder2 holder, ChatMediaInfo mediaInfo) {
        ChatYoutubeMedia youtubeMedia = (ChatYoutubeMedia)mediaInfo;
        String uri  = youtubeMedia.getVideoId();

        String mediaId = mediaInfo.getMediaId();
        chatAdapter.loadYoutubeThumbnail(holder.getViewBinder().actionButton, mediaId, youtubeMedia);
    }

    @Override
    public void release() {
        // Cancels pending thumbnail loads once; later binds after release would fail on the null
        // loader.
        if (chatAdapter != null) {
            chatAdapter.cancel();
            chatAdapter = null;
        }
    }
}
