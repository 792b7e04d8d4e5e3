package belneto.nettribes.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main class for handling asynchronous loading of bitmaps associated with views.
 * Maintains an in-memory cache of bitmaps. Default cache size is 3MB
 *
 */
public class ImageLoader {

	BitmapCache cache;
	Drawable defaultDrawable;
	private BitmapFetcher fetcher;
	Handler mainHandler;
	private ExecutorService executor;
	private Map<ImageView, String> imageViewUrls;
	ImageLoadListener listener;

	public ImageLoader(Drawable defaultDrawable, BitmapFetcher fetcher,
			ImageLoadListener listener, int maxConcurrency) {
		// The default cache limit is 3,000,000 bytes.
		this(3000000, defaultDrawable, fetcher, listener, maxConcurrency);
	}

	public ImageLoader(Drawable defaultDrawable, BitmapFetcher fetcher) {
		this(3000000, defaultDrawable, fetcher);
	}

	public ImageLoader(long cacheSize, Drawable defaultDrawable,
			BitmapFetcher fetcher) {
		// Without a listener, up to 5 loads run concurrently.
		this(cacheSize, defaultDrawable, fetcher, null, 5);
	}

	/**
	 * Create an ImageLoader
	 * 
	 * @param cacheSize
	 *            specifies the max amount of data to hold in cache in bytes
	 * @param defaultDrawable
	 *            Drawable to display if a bitmap is not loaded yet
	 * @param fetcher
	 *            intfSpecifyingImage which actually loads the image. Loading is
	 *            done on a separate thread.
	 * @param listener
	 *            listener which is called when the image is loaded. If a
	 *            listener is provided when call to {@link #display} is made it is
	 *            given precedence over this default listener.
	 */
	public ImageLoader(long cacheSize, Drawable defaultDrawable,
			BitmapFetcher fetcher, ImageLoadListener listener,
			int maxConcurrency) {

		// maxConcurrency must be at least 1, or newFixedThreadPool throws
		// IllegalArgumentException.
		executor = Executors.newFixedThreadPool(maxConcurrency);
		mainHandler = new Handler(Looper.getMainLooper());
		cache = new BitmapCache(cacheSize);
		this.defaultDrawable = defaultDrawable;
		if (fetcher == null)
			throw new NullPointerException("intfSpecifyingImage is Null");
		// Weak keys let image views that are no longer used drop out of the map without an
		// explicit cancel.
		imageViewUrls = Collections
				.synchronizedMap(new WeakHashMap<ImageView, String>());
		this.fetcher = fetcher;
		this.listener = listener;
	}

	public void display(String url, ImageView imageView) {
		display(url, imageView, defaultDrawable, null, null);
	}

	public void display(String url, ImageView imageView, Drawable defaultImg) {
		display(url, imageView, defaultImg, null, null);
	}

	public void display(String url, ImageView imageView, Drawable defaultImg,
			ImageLoadListener listener) {
		display(url, imageView, defaultImg, null, listener);
	}

	public void display(String url, ImageView imageView, Drawable defaultImg,
			ProgressBar loadingIndicator) {
		display(url, imageView, defaultImg, loadingIndicator, null);
	}

	/**
	 * Display an image on an imageview asynch from cache or load it in
	 * background if not already loaded
	 * 
	 * @param url
	 *            URL by which bitmap is specified
	 * @param imageView
	 *            View on which the bitmap is to be displayed once loaded from
	 *            cache or fetched in background
	 * @param defaultImg
	 *            Default Drawable to be shown on this view until the bitmap
	 *            is loaded.
	 * @param listener
	 *            listener to be used for this particular imageview. If a valid
	 *            listener (not null) is provided, this is used instead of any
	 *            default listener otherwise default listener specified during
	 *            construction (if any) is used
	 */
	public void display(String url, ImageView imageView, Drawable defaultImg,
			ProgressBar loader, ImageLoadListener listener) {
		// show the image only if current request on the imageView is this for
		// which bitmap is being retrieved.
		imageViewUrls.put(imageView, url);

		// try to retrieve cached bitmap
		Bitmap bitmap = cache.get(url);

		// On a cache hit the bitmap is applied on the calling thread, so display is expected to be
		// called from the main thread.
		if (bitmap != null) {
			if (listener != null) {
				listener.onBitmapLoaded(imageView, bitmap, url);
			} else if (this.listener != null) {
				this.listener.onBitmapLoaded(imageView, bitmap, url);
			} else {
				imageView.setImageBitmap(bitmap);
			}
			if (loader != null)
				loader.setVisibility(View.GONE);
		} else {
			// A default image is only required on a cache miss, so a null value passes silently
			// when the bitmap is cached.
			if (defaultImg == null) {
				throw new NullPointerException("DefaultImg Specified is Null");
			}
			// set the default Drawable. This Drawable may be a different one
			// than what was specified during construction
			imageView.setImageDrawable(defaultImg);
			if (loader != null)
				loader.setVisibility(View.VISIBLE);
			// The URL recorded above is what later decides whether a finished load is still wanted
			// for this view.
			submitLoad(url, imageView, loader, listener);
		}
	}

	/**
	 * Use this for any imageviews which are currently waiting for a bitmap to
	 * be fetched but do not need image anymore(e.g. when these views are being
	 * scrolled off the listview). This results in the downloaded bitmap not
	 * being set to these imageviews, hence saving some time.
	 */
	public void cancel(ImageView imageView) {
		// Drops the view's pending URL so that a finished load is not shown on it.
		imageViewUrls.remove(imageView);
	}

	/**
	 * remove a bitmap for this url from cache
	 * */
	public void evict(String url) {
		cache.remove(url);
	}

	/**
	 * Clear cache.
	 */
	public void clearCache() {
		cache.clear();
	}

	public boolean isCached(String url) {
		return cache.get(url) != null;
	}

	/**
	 * The cached bitmap for url, scaled down by scaleDownFactor (1: as cached); null when it is
	 * not in the cache.
	 */
	public Bitmap getBitmapFromMemCache(String url, int scaleDownFactor) {
		Bitmap bitmap = cache.get(url);
		if (bitmap == null || scaleDownFactor <= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scaleDownFactor),
				Math.max(1, bitmap.getHeight() / scaleDownFactor), true);
	}

	/**
	 * Store the bitmap for the specified url in cache
	 */
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

	/**
	 * Call this from the onDestroy method of activity using imageLoader
	 */
	public void shutdown() {
		clearCache();
		// After shutdown, executor is null, so later cache misses show the default image but never
		// load.
		executor.shutdown();
		executor = null;
	}

	/**
	 * Submit a load task for execution by the executor pool
	 */
	private void submitLoad(String url, ImageView imageView,
			ProgressBar loadingIndicator, ImageLoadListener listener) {
		ImageRequest req = new ImageRequest(this, url, imageView,
				loadingIndicator, listener);
		if (executor != null)
			executor.submit(new BitmapLoadRunnable(this, req));
	}

	/**
	 * The request is current only when the view's latest URL still matches; a later display on the
	 * same view makes earlier requests stale.
	 */
	boolean isRequestCurrent(ImageRequest req) {
		String url = imageViewUrls.get(req.imageView);
		return url != null && url.equals(req.url);
	}

	/**
	 * Has the fetcher load the bitmap and returns it from the cache
	 */
	final Bitmap fetchAndCache(String url) {
		// The fetcher is expected to store the result through putBitmap; otherwise this returns
		// null.
		fetcher.fetchBitmap(url, this);
		return cache.get(url);
	}
}
