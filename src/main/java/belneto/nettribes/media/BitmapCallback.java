/*
 * Receives a loaded image, either as a bitmap with a temporary flag or as a drawable.
 */
package belneto.nettribes.media;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap, boolean isTemp);

    void onDrawableReady(Drawable drawable);
}
