/*
 * Lets callers replace the loader's own ImageView updates.
 */
package belneto.nettribes.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoadListener {
	public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, String url);

	/**
	 * Called only when a fetch yields no bitmap; display sets the first placeholder itself.
	 */
	public void onDefaultImageSet(ImageView imageView, Drawable defaultImg);

}
