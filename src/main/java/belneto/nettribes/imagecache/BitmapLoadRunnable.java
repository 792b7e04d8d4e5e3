package belneto.nettribes.imagecache;

import android.graphics.Bitmap;

import belneto.nettribes.logging.Log2;

class BitmapLoadRunnable implements Runnable {

	final ImageLoader imageLoader;
	ImageRequest request;

	public BitmapLoadRunnable(ImageLoader imageLoader, ImageRequest request) {
		this.imageLoader = imageLoader;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			Bitmap b = imageLoader.cache.get(request.url);
			// If the cache already holds the bitmap, no fetch happens and the currency check below
			// still applies.
			if (b == null) {
				// if this image needs to be loaded fetch it, otherwise what is
				// the point
				// of loading it if view does not want a new bitmap anymore
				if (imageLoader.isRequestCurrent(request)) {
					b = imageLoader.fetchAndCache(request.url);
				} 
				else {
					return;
				}
			}

			// Checked again because the view may have been rebound while the fetch was running.
			if (imageLoader.isRequestCurrent(request)) {
				DisplayBitmapRunnable displayRunnable= new DisplayBitmapRunnable(imageLoader, b, request);

				imageLoader.mainHandler.post(displayRunnable);
			}

		}

		catch (Exception e) {
			// Any failure is only logged, and the view keeps its default image.
			Log2.logError("ImgLoader", "exception in image loader");
			e.printStackTrace();
		}
	}


}
