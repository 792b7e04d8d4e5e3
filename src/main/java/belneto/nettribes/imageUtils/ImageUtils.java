package belneto.nettribes.imageUtils;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.io.IOException;

/**
 * Orientation helpers for the picture shown in a tribe. Orientations are the
 * Configuration.ORIENTATION_* values that ImageManager keeps for the screen.
 */
public class ImageUtils {

	static String logTag = "C57_ImageUtils";

	/**
	 * Landscape when the picture, as it is displayed (EXIF rotation applied), is wider than tall,
	 * portrait otherwise; -1 when there is no picture or its file can't be read.
	 */
	public static int getImageOrientation(ImageManager imageManager, ImageInfo image) {
		if (image == null || image.getPath() == null) {
			return -1;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixels are decoded. A file that can't be decoded leaves
		// the sizes non-positive, and the check below catches that.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(image.getPath(), options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return -1;
		}
		try {
			int rotation = new ExifInterface(image.getPath()).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// These four EXIF orientations turn the picture a quarter turn, so the stored height
			// is the shown width. For example, a 4000x3000 file tagged ROTATE_90 shows as
			// 3000x4000, which is portrait.
			if (rotation == ExifInterface.ORIENTATION_ROTATE_90
					|| rotation == ExifInterface.ORIENTATION_ROTATE_270
					|| rotation == ExifInterface.ORIENTATION_TRANSPOSE
					|| rotation == ExifInterface.ORIENTATION_TRANSVERSE) {
				int temp = width;
				width = height;
				height = temp;
			}
		} catch (IOException e) {
			// Unreadable EXIF is not an error: the stored width and height decide.
			Log2.logDebug(logTag, "no exif for " + image.getPath(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
		// A square picture counts as portrait.
		return width > height ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT;
	}

	public static boolean isImageOrientationValid(int orientation) {
		return orientation == Configuration.ORIENTATION_LANDSCAPE
				|| orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Full volume while the screen is held in the orientation of the played item, half volume
	 * otherwise (and when the item's orientation is not known).
	 */
	public static float getVolumeFromScreenOrientation(ImageManager imageManager, int imageOrientation) {
		// The -1 from getImageOrientation never matches, so an item of unknown orientation plays
		// at half volume.
		if (isImageOrientationValid(imageOrientation)
				&& imageOrientation == imageManager.getmCurrentShareOrientation()) {
			return 1.0f;
		}
		return 0.5f;
	}
}
