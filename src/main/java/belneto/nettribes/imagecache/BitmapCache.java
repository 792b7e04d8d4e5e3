package belneto.nettribes.imagecache;

import android.graphics.Bitmap;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Provides an in memory cache for Bitmaps
 */
// TODO this is not thread safe for concurrent access the size and cache depend on each other
// and must not be manipulated in separate synchronized block as it could result in inconsistent
// view between the two. This is inefficient synchronization but gets job done for now
public class BitmapCache {
	/**
	 * Access order is enabled, so iteration starts at the least recently used entry, and
	 * trimToSize evicts from there.
	 */
	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(16, 0.75f, true));
	private long maxSize;
	private long currentSize;

	public BitmapCache(){
		// The default limit is 1,000,000 bytes of bitmap row data.
		this(1000000);
	}
	public BitmapCache(long maxSize) {
		if (cache == null) {
			throw new OutOfMemoryError();
		}
		currentSize = 0;
		setMaxSize(maxSize);
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
		Log2.logAtLevel("BitmapCache", "Max size of bitmap cache set to "
				+ this.maxSize, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	public Bitmap get(String key) {
		// Checking for the key before reading it does not change the result, because a missing key
		// also returns null.
		if (!cache.containsKey(key))
			return null;

		return cache.get(key);
	}

	public void put(String key, Bitmap value) {
		synchronized (cache) {

			// Subtract the old bitmap's size before replacing it, so a repeated put of the same
			// key is not counted twice.
			if (cache.containsKey(key)) {
				currentSize -= sizeOf(cache.get(key));
			}
			cache.put(key, value);
			currentSize += sizeOf(value);
		}
		// Trimming can evict the entry just added if it alone exceeds maxSize.
		trimToSize();
	}

	public Bitmap remove(String key) {
		Bitmap b = cache.remove(key);
		if (b == null) {
			Log2.logError("BitmapCache", "no such bitmap to remove");
			return null;
		}
		synchronized (cache) {
			currentSize -= sizeOf(b);
		}
		return b;
	}

	public void clear() {
		cache.clear();
		currentSize = 0;
	}

	private long sizeOf(Bitmap bitmap) {
		// Size is rows times bytes per row; for example, a 100-row bitmap with 400 bytes per row
		// counts as 40,000.
		if (bitmap != null)
			return bitmap.getRowBytes() * bitmap.getHeight();
		return 0;
	}

	private void trimToSize() {
		Log2.logError("BitmapCache", "Current Size of Cache : "
				+ currentSize + " Number of bitmaps : " + cache.size());

		if (currentSize > maxSize) {
			Log2.logError("BitmapCache",
					"Cache has exceeded limit. Clearing Entries to reduce size");
			synchronized (cache) {

				Iterator<Entry<String, Bitmap>> entryIterator = cache
						.entrySet().iterator();
				// Oldest entries are removed first, until currentSize is at or below maxSize, or
				// the cache is empty.
				while (entryIterator.hasNext()) {
					Entry<String, Bitmap> entry = entryIterator.next();

					Log2.logError("BitmapCache", "Removing Bitmap with ID: "
							+ entry.getKey() + " from Cache");
					currentSize -= sizeOf(entry.getValue());
					entryIterator.remove();
					if (maxSize >= currentSize) {
						Log2.logError("BitmapCache",
								"Cache Growth Checked. Current Size: "
										+ currentSize + " Number of bitmaps : "
										+ cache.size());
						break;
					}
				}
			}
		}
	}

}
