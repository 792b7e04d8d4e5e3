/*
 * Shares an image item's local file through ShareImageHelper after decoding it against 1200x900.
 * When the pointer view is visible, the pointer variant first paints that view's bitmap onto a
 * copy of the picture. Both methods do nothing when the path is null or the file is missing.
 */
package belneto.nettribes.media.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import jalvivan.chat.api.model.ChatImageMedia;

import belneto.nettribes.chaton.PointerContext;
import belneto.nettribes.media.MediaDisplayer;
import belneto.nettribes.tribedetail.ShareImageHelper;
import belneto.nettribes.utils.Utils;

import java.io.File;

public class ImageDisplayer implements MediaDisplayer {
    ChatImageMedia media;

    private void showBitmap(Bitmap bitmap, Activity activity) {
        new ShareImageHelper(bitmap, activity).shareImage();
    }

    public ImageDisplayer(ChatImageMedia media) {
        this.media = media;
    }

    @Override
    public void share(Activity activity) {
        String localPath = media.getLocalPath();
        if (localPath != null && new File(localPath).exists()) {
            Bitmap bitmap = Utils.decodeSampledBitmapFromFile(localPath, 1200, 900, null);

            showBitmap(bitmap, activity);
        }
    }

    @Override
    public void shareWithPointer(Activity activity, ImageView ib, PointerContext pointer) {
        String localPath = media.getLocalPath();
        if (localPath != null && new File(localPath).exists()) {
            Bitmap bitmap = Utils.decodeSampledBitmapFromFile(localPath, 1200, 900, null);
            // Compositing happens only when the pointer view is visible; otherwise the plain
            // picture is shared, as in share.
            if (ib.getVisibility() == View.VISIBLE) {
                // Overlay the pointer image onto the picture at the pointer's relative position
                Bitmap bm2 = ((BitmapDrawable) ib.getDrawable()).getBitmap();
                // The drawing goes into a new bitmap because a Canvas needs a mutable target; its
                // size and config copy the picture's.
                Bitmap bm3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas c = new Canvas(bm3);
                c.drawBitmap(bitmap, new Matrix(), null);
                // Pointer coordinates are fractions of the picture size, and half the view size is
                // subtracted to center the overlay; for example, x 0.5 on a 1000 px picture with a
                // 40 px view gives 480.
                float x = pointer.getX() * bitmap.getWidth() - ib.getWidth() / 2.0f;
                float y = pointer.getY() * bitmap.getHeight() - ib.getHeight() / 2.0f;
                c.drawBitmap(bm2, x, y, null);
                bitmap = bm3;
            }
            showBitmap(bitmap, activity);
        }
    }
}
