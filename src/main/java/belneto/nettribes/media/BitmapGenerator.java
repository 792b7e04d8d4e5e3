/*
 * Starts loading an image for a media item and reports it through a callback.
 */
package belneto.nettribes.media;

import android.widget.ImageView;

import jalvivan.chat.api.model.ChatMediaInfo;

public interface BitmapGenerator {
    void generateBitmap(BitmapCallback callback, ChatMediaInfo data, ImageView ib);
}
