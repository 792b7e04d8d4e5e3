/*
 * Decodes a thumbnail bitmap from a stored chat media row.
 */
package belneto.nettribes.media;

import android.graphics.Bitmap;

import jalvivan.chat.api.Entity.ChatMediaTable;

public interface ThumbnailLoader {
    Bitmap loadThumbnail(ChatMediaTable data);
}
