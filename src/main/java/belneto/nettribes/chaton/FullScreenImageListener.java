/*
 * Events the full-screen helper raises: bitmap ready, close, view click, and after a reply is
 * sent.
 */
package belneto.nettribes.chaton;

import android.graphics.Bitmap;
import android.view.View;

public interface FullScreenImageListener
{
    void onEmoticonsReady();
    void onBitmapReady(Bitmap bitmap);
    void onClose();
    void onViewClicked(View view);
}
