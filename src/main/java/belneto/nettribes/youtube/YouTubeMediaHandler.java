/*
 * Supplies the YouTube parts of the chat media system. initSender pairs a YoutubeThumbnailLoader
 * with a YouTubeMediaController, initRenderer builds a Picasso thumbnail renderer, and
 * initThumbnails builds a blocking thumbnail downloader. createBitmapGenerator and createConverter
 * return new objects on each call. Each getter returns null until its init method has run, and
 * again after releaseSender or clearThumbnails. YouTube items are not previewable, captionable,
 * forwardable, savable or shareable.
 */
package belneto.nettribes.youtube;

import jalvivan.chat.api.model.enums.MessageDirection;

import belneto.nettribes.chaton.ChatMessageKind;
import belneto.nettribes.chaton.YoutubeThumbnailLoader;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.media.MessageConverter;
import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.uicontroller.NApplication;

public class YouTubeMediaHandler implements MediaHandler {

    private MediaSender renderer;
    private MediaRenderer thumbnailLoader;
    private ThumbnailLoader thumbnailDownloader;
    private NApplication app;;

    public YouTubeMediaHandler(NApplication app) {
        this.app= app;
    }

    @Override
    public ChatMessageKind mapDirection(MessageDirection direction) {
        // SEND maps to the sent kind; any other direction, including null, maps to the received
        // kind.
        return MessageDirection.SEND == direction ? ChatMessageKind.YOUTUBE_SENT : ChatMessageKind.YOUTUBE_RECEIVED;
    }

    @Override
    public void initSender() {
        YoutubeThumbnailLoader loader = new YoutubeThumbnailLoader(app);
        // The controller owns this loader and cancels it when released.
        renderer = new YouTubeMediaController(loader,app);
    }

    @Override
    public MediaSender getSender() {
        return renderer;
    }

    @Override
    public void releaseSender() {
        // Safe to call repeatedly: the sender is released once and then dropped.
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    @Override
    public void initRenderer() {
        // Thumbnails are square with a side of a quarter of the screen width, for example 270 px
        // on a screen 1080 px wide.
        int viewWidth = app.getResources().getDisplayMetrics().widthPixels/4;
        thumbnailLoader = new YouTubeThumbnailLoader(viewWidth,app);
    }

   

    @Override
    public MediaRenderer getRenderer() {
        return thumbnailLoader;
    }

    @Override
    public boolean isPreviewable() {
        // Returning false switches off preview for YouTube items.
        return false;
    }

    @Override
    public String getClickEvent() {
        return "TwChatonYouTubeVideoClicked";
    }

    @Override
    public BitmapGenerator createBitmapGenerator() {
        return new YouTubeImageLoader(app);
    }

    @Override
    public String getTypeName() {
        return "Video";
    }

    @Override
    public boolean isCaptionable() {
        return false;
    }

    @Override
    public boolean isForwardable() {
        return false;
    }

    @Override
    public boolean isSavable() {
        return false;
    }

    @Override
    public boolean isShareable() {
        return false;
    }




    @Override
    public MessageConverter createConverter() {
        return new YouTubeMessageBuilder();
    }

    @Override
    public String getTag() {
        return "YouTube video";
    }

    @Override
    public void initThumbnails() {
        thumbnailDownloader = new YouTubeThumbnailDownloader(app);
    }

    @Override
    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailDownloader;
    }

    @Override
    public void clearThumbnails() {
        // Only drops the reference; the downloader holds no resources to release.
        thumbnailDownloader = null;
    }
}
