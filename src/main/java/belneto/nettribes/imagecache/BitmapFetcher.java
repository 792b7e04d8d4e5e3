/*
 * Supplies bitmaps to ImageLoader from its pool threads.
 */
package belneto.nettribes.imagecache;

public interface BitmapFetcher {
	/**
	 * ImageLoader reads its cache right after this returns, so the bitmap must be stored there
	 * first, for example via putBitmap.
	 */
	public void fetchBitmap(String url, ImageLoader callback);
}
