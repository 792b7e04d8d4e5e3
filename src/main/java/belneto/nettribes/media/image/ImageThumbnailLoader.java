/*
 * Builds a small RGB_565 thumbnail for a stored media row. It prefers the local file, decoded
 * against 150x150, and falls back to the row's preview bytes. It returns null when neither exists.
 */
package belneto.nettribes.media.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jalvivan.chat.api.Entity.ChatMediaTable;

import belneto.nettribes.media.ThumbnailLoader;
import belneto.nettribes.utils.Utils;

public class ImageThumbnailLoader implements ThumbnailLoader {

    @Override
    public Bitmap loadThumbnail(ChatMediaTable data) {
        Bitmap bitmap = null;
        String localPath = data.getMediaLocalPath();

        if (localPath != null) {
            // A non-null path is decoded even if the file is gone, and the preview bytes are not
            // tried in that case.
            bitmap = Utils.decodeSampledBitmapFromFile(localPath, 150, 150, Bitmap.Config.RGB_565);
        } else {
            byte[] preview = data.getPreview();
            if (preview != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeByteArray(preview, 0, preview.length, options);
            }
        }

        return bitmap;
    }
}
