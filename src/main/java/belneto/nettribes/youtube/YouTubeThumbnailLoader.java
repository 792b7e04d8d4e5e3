/*
 * Renders a YouTube item's thumbnail directly into an ImageView through Picasso, as a square whose
 * side is fixed at construction.
 */
package belneto.nettribes.youtube;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatYoutubeMedia;

import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.uicontroller.NApplication;

import java.util.logging.Level;

public class YouTubeThumbnailLoader implements MediaRenderer{

    private static final ChatLogger logger = ChatLogger.create(YouTubeThumbnailLoader.class.getSimpleName(), Level.INFO);
    private int size;
    private NApplication app;

    public YouTubeThumbnailLoader(int viewWidth,NApplication app) {
        size = viewWidth;
        this.app = app;
    }

    @Override
    public void renderInto(ImageView thumbnailView, ChatMediaInfo mediaInfo) {
        ChatYoutubeMedia youtubeMedia = (ChatYoutubeMedia)mediaInfo;
        // Holds the video id, which is logged if the request fails.
        String inputStream = youtubeMedia.getVideoId();
        String uri = ChatMessageUtils.getYoutubeThumbnailUrl(inputStream);
        try {
           // centerCrop fills the square and trims the overflow: a 480x360 image with size 270 is
           // scaled to 360x270, then cut to 270x270.
           Picasso.with(app).load(uri).resize(size, size).centerCrop().into(thumbnailView);
            
        }catch (RuntimeException e) {
            logger.error("Failed to load image for youtube video id: " + inputStream +", uri: "+ uri);
        }
    }
}
