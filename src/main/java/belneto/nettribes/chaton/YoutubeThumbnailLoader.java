/*
 * Loads a YouTube video's thumbnail into an image view with Picasso, showing the tribe banner
 * background until the image arrives. Each view loaded into is remembered, so cancel can stop
 * every pending request at once.
 */
package belneto.nettribes.chaton;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import iml.tribeway.R;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.ChatYoutubeMedia;

import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the thumbnail of a YouTube video in a message row, tagged with the media id; cancel stops
 * the loads still running.
 */
public class YoutubeThumbnailLoader {

    private final NApplication app;
    /**
     * Holds each view at most once, even when a view is reused for several rows.
     */
    private final List<ImageView> requested = new ArrayList<ImageView>();

    public YoutubeThumbnailLoader(NApplication app) {
        this.app = app;
    }

    public void loadYoutubeThumbnail(ImageView thumbnailView, String mediaId, ChatYoutubeMedia media) {
        // The tag records which media the view now shows.
        thumbnailView.setTag(mediaId);
        if (!requested.contains(thumbnailView)) {
            requested.add(thumbnailView);
        }
        String uri = ChatMessageUtils.getYoutubeThumbnailUrl(media.getVideoId());
        Picasso.with(app).load(uri).placeholder(R.drawable.picture_tribe_banner_bg).into(thumbnailView);
    }

    public void cancel() {
        for (ImageView view : requested) {
            Picasso.with(app).cancelRequest(view);
        }
        // Cleared after cancelling, so later loads start a fresh list.
        requested.clear();
    }
}
