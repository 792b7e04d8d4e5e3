/*
 * Runs on the main thread after BitmapLoadRunnable posts it, and shows the loaded bitmap, or the
 * loader's default drawable when the bitmap is null.
 */
package belneto.nettribes.imagecache;

import android.graphics.Bitmap;
import android.view.View;

import belneto.nettribes.logging.Log2;

class DisplayBitmapRunnable implements Runnable {

	final ImageLoader imageLoader;
	Bitmap bitmap;
	ImageRequest request;

	public DisplayBitmapRunnable(ImageLoader imageLoader, Bitmap bitmap, ImageRequest request) {
		this.imageLoader = imageLoader;
		this.bitmap = bitmap;
		this.request = request;
	}

	@Override
	public void run() {
		// Checked again because display or cancel may retarget the view before this runs: a view
		// reused for url B drops this url-A result.
		boolean isRequestCurrent = imageLoader.isRequestCurrent(request);
		try {
			if (isRequestCurrent) {
				if (request.progressBar != null) request.progressBar.setVisibility(View.GONE);
				ImageLoadListener listenertouse;
				if(request.listener != null) {
					listenertouse = request.listener;
				}
				else {
					// A per-request listener wins over the loader-wide one; with neither, the view
					// is set directly.
					listenertouse = imageLoader.listener;
				}
				if (bitmap == null) {
					if (listenertouse != null)
						listenertouse.onDefaultImageSet(request.imageView,imageLoader.defaultDrawable);
					else 
						request.imageView.setImageDrawable(imageLoader.defaultDrawable);					}
				else {
					if (listenertouse != null)
						listenertouse.onBitmapLoaded(request.imageView,bitmap, request.url);
					else 
						request.imageView.setImageBitmap(bitmap);
				}
				
			}
		}
		catch (RuntimeException e) {
			Log2.logException("ImgLoader", "Exception while showing image", e);
		}
	}
}
