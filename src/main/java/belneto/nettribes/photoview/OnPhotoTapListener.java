package belneto.nettribes.photoview;

import android.view.View;

/**
 * Called when the user taps on the photo shown by a {@link PhotoView}.
 */
public interface OnPhotoTapListener {
    /**
     * @param view the PhotoView tapped
     * @param x where the user tapped from the left of the drawable, as a fraction of its width
     * @param y where the user tapped from the top of the drawable, as a fraction of its height
     */
    void onPhotoTap(View view, float x, float y);
}
