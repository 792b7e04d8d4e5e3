/*
 * Implements the per-type handler for images and also creates share displayers and path accessors
 * for image items. The sender, renderer and thumbnail loader are held in fields that stay null
 * until their init method runs. The sender and thumbnail loader become null again after release or
 * clear, and the getters return the fields as they are. Flags mark images as previewable, savable,
 * shareable and forwardable, but not captionable.
 */
package belneto.nettribes.media.image;

import android.util.DisplayMetrics;

import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.enums.MessageDirection;

import belneto.nettribes.chaton.ChatImageLoader;
import belneto.nettribes.chaton.ChatMessageKind;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.media.DisplayerFactory;
import belneto.nettribes.media.LocalPathAccessor;
import belneto.nettribes.media.MediaDisplayer;
import belneto.nettribes.media.MediaHandler;
import belneto.nettribes.media.MediaRenderer;
import belneto.nettribes.media.MediaSender;
import belneto.nettribes.media.MessageConverter;
import belneto.nettribes.media.PathAccessorFactory;
import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.uicontroller.NApplication;

public class ImageMediaFeature implements PathAccessorFactory, DisplayerFactory, MediaHandler {
    private NApplication context;
    private ThumbnailLoader thumbnailLoader;
    private MediaSender sender;
    private MediaRenderer renderer;

    public ImageMediaFeature(NApplication context) {
        this.context = context;
    }

    @Override
    public ChatMessageKind mapDirection(MessageDirection direction) {
        // Only SEND maps to sent; any other direction, including null, is treated as received.
        return MessageDirection.SEND == direction ? ChatMessageKind.MEDIA_SENT : ChatMessageKind.MEDIA_RECEIVED;
    }

    @Override
    public void initSender() {
        ChatImageLoader chatManager = new ChatImageLoader(context);
        // Each call wraps a new image loader in a new sender and replaces the field; only
        // releaseSender cancels an old sender's loads.
        sender = new ImageMediaSender(chatManager);
    }

    @Override
    public MediaSender getSender() {
        return sender;
    }

    @Override
    public void releaseSender() {
        // The null check lets releaseSender run before initSender, or twice, without effect.
        if (sender != null) {
            sender.release();
            sender = null;
        }
    }

    @Override
    public void initRenderer() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Preview squares are a quarter of the screen width; for example, a 1080 px wide screen
        // gives 270 px squares.
        int previewSize = metrics.widthPixels / 4;
        renderer = new ImageRenderer(previewSize, context);
    }

    @Override
    public MediaRenderer getRenderer() {
        return renderer;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }

    @Override

    public String getClickEvent() {
        return "TwChatonFullPictureClicked";
    }

    @Override
    public BitmapGenerator createBitmapGenerator() {
        // Returns a new generator on each call, because a generator keeps the media and callback
        // of its latest request in fields.
        return new ImageBitmapGenerator(context);
    }

    @Override
    public boolean isCaptionable() {
        return false;
    }

    @Override
    public String getTypeName() {
        return "Picture";
    }

    @Override
    public boolean isForwardable() {
        return true;
    }

    @Override
    public MessageConverter createConverter() {
        return new ImageMessageConverter();
    }

    @Override
    public String getTag() {
        return "Image";
    }

    @Override
    public void initThumbnails() {
        thumbnailLoader = new ImageThumbnailLoader();
    }

    @Override
    public ThumbnailLoader getThumbnailLoader() {
        return thumbnailLoader;
    }

    @Override
    public void clearThumbnails() {
        // After clearing, getThumbnailLoader returns null until initThumbnails runs again.
        thumbnailLoader = null;
    }

    @Override
    public boolean isSavable() {
        return true;
    }

    @Override
    public boolean isShareable() {
        return true;
    }

    @Override
    public MediaDisplayer createDisplayer(ChatMediaInfo data) {
        // Both factory methods cast to ChatImageMedia and throw ClassCastException for other
        // media.
        return new ImageDisplayer((ChatImageMedia)data);
    }

    @Override
    public LocalPathAccessor createPathAccessor(ChatMediaInfo data) {
        return new ChatImageLocalPath((ChatImageMedia)data);
    }
}
