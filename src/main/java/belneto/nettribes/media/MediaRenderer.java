/*
 * Draws a media item's preview into an image view.
 */
package belneto.nettribes.media;

import android.widget.ImageView;

import jalvivan.chat.api.model.ChatMediaInfo;

public interface MediaRenderer {
    void renderInto(ImageView recent, ChatMediaInfo data);
}
