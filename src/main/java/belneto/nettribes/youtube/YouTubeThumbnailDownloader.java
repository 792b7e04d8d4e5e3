/*
 * Downloads and decodes a YouTube thumbnail for a stored chat media row in one blocking call. The
 * video id is pulled from the row's link details, turned into a thumbnail URL, fetched as bytes
 * through the tribe content API and decoded into a small bitmap. Any exception during the download
 * is logged with the URL and yields null.
 */
package belneto.nettribes.youtube;

import android.graphics.Bitmap;

import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.nettribes.api.TribeContentApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.logging.Level;

public class YouTubeThumbnailDownloader implements ThumbnailLoader {

    private static final ChatLogger logger = ChatLogger.create(YouTubeThumbnailDownloader.class.getSimpleName(), Level.INFO);
    private NApplication app;

    public YouTubeThumbnailDownloader(NApplication app) {
  		this.app = app;
    }

    @Override
    public Bitmap loadThumbnail(ChatMediaTable media) {
        String videoId = ChatMessageUtils.extractVideoId(media.getMediaLinkDtls());
        String uri = ChatMessageUtils.getYoutubeThumbnailUrl(videoId);
        TribeContentApi tribeContent = ApiClientHolder.getInstance().getApi().getTribeContentApi();
        byte[] bytes = null;
        try {
            bytes = tribeContent.loadTribeCover(uri);
        }  catch (Exception e) {
            logger.error("Failed to download youtube thumbnail image from uri: "+ uri);
            return null;
        }
        // Decoded with sampling aimed at 150 by 150, in RGB_565, which uses two bytes per pixel
        // and has no alpha.
        return Utils.decodeSampledBitmapFromBytes(bytes, 150, 150,
                Bitmap.Config.RGB_565);
    }
}
