/*
 * Carries one display call's parameters to the pool and main-thread runnables; isRequestCurrent
 * compares its url and imageView against the loader's latest mapping.
 */
package belneto.nettribes.imagecache;

import android.widget.ImageView;
import android.widget.ProgressBar;

class ImageRequest {
	final ImageLoader loader;
	String url;
	ImageView imageView;
	ProgressBar progressBar;
	/**
	 * Null means the loader-wide listener is used.
	 */
	ImageLoadListener listener;

	public ImageRequest(ImageLoader loader, String url, ImageView imageView,
			ProgressBar progressBar, ImageLoadListener listener) {
		this.loader = loader;
		this.url = url;
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.listener = listener;
	}

}
