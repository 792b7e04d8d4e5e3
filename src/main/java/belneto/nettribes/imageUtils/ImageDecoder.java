package belneto.nettribes.imageUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.io.File;
import java.io.IOException;

public class ImageDecoder {
	private static String LOG_TAG = "C57_ImageDecoder";

	public Bitmap bitmap = null;
	/**
	 * Starts at -1, so nothing counts as decoded until loadImage succeeds.
	 */
	private int decodeStatus = -1; //!=0 implies decoding fail
	private String imagePath = "unknown";
	private int orientation = 2; // 1 = portrait, 2 = landscape

	public ImageDecoder(){
	}


	public int getOrientation() {
		return orientation;
	}

	/**
	 * @param image
	 * @return null if the image file does not exist or the image id is -1
	 */
	public Bitmap loadImage(ImageInfo image){
		boolean fileExists = new File(image.getPath()).exists();
		int err = fileExists ? 0 : -1;
		if(err == 0)
		{
			imagePath = image.getPath();
			// An image id of -1 is treated like a missing file: the previous bitmap is released
			// and null is returned.
			if (-1 == image.getImageId()) {
				// The old bitmap is recycled before decoding so two full-size bitmaps are not held
				// at once.
				if(bitmap!=null){
					bitmap.recycle();
				}
				bitmap = null;

				System.gc();
				decodeStatus = -1;
				imagePath="invalid_path";
			} else {
				Log2.logDebug(LOG_TAG,"Valid image path -"+imagePath+" ImageId -"+image.getImageId(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL );
				if(bitmap!=null){
					bitmap.recycle();
				}
				bitmap = null;
				System.gc();
				bitmap = decodeScaledBitmap(imagePath, ImageManager.maxWidth, ImageManager.maxHeight);
				decodeStatus = 0;
			}

		}
		else
		{
			if(bitmap!=null){
				bitmap.recycle();
			}
			bitmap = null;
			System.gc();
			decodeStatus = -1;
			imagePath = "invalid_path";
		}
		return bitmap;
	}

	public Bitmap getBitmap(){
		return bitmap;
	}

	/*
	 * 1. Opens the bitmap using calculateInSampleSize with parameters received
	 * 2. Looks at exif information and rotate the bitmap
	 * 3. resize the image to match (rw x rh)
	 */
	private Bitmap decodeScaledBitmap(String source, int rw, int rh){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, which are needed to choose inSampleSize before
		// the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source, options);
		options.inSampleSize = calculateInSampleSize(options,
				rw, rh);
		options.inJustDecodeBounds = false;
		options.inPreferQualityOverSpeed = false;

		Bitmap bitmap = BitmapFactory.decodeFile(
				source, options);
		if(bitmap == null){
			return null;
		}
		
		int rotate = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(source);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(exif == null){
			
			// Without EXIF data a portrait bitmap is turned 270 degrees to landscape.
			if(bitmap.getHeight() > bitmap.getWidth()){
				orientation = 1;
				rotate = 270;
			} else if(bitmap.getHeight() < bitmap.getWidth()){
				orientation = 2;
			}
		} else {
			int exif_orient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
			int exif_width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, (int) bitmap.getWidth());
			int exif_height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, (int) bitmap.getHeight());
			// Zero EXIF dimensions fall back to the decoded bitmap's size.
			if(exif_width == 0 || exif_height == 0){
				exif_width = bitmap.getWidth();
				exif_height = bitmap.getHeight();
			}

			switch(exif_orient){
			case ExifInterface.ORIENTATION_NORMAL:
			default:
				if(exif_height > exif_width){
					orientation = 1;
					rotate = 270;
				} else if(exif_height < exif_width){
					orientation = 2;
				}
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				if(exif_height > exif_width){
					orientation = 1;
					rotate = 90;
				} else if(exif_height < exif_width){
					orientation = 2;
					rotate = 180;
				}
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				if(exif_height > exif_width){
					orientation = 2;
					rotate = 90;
				} else if(exif_height < exif_width){
					orientation = 1;
					rotate = 0;
				}
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				if(exif_height > exif_width){
					orientation = 2;
					rotate = 270;
				} else if(exif_height < exif_width){
					orientation = 1;
					rotate = 180;
				}
				break;
			}
		}

		Bitmap rotated = null;
		// Each intermediate bitmap is recycled once the next one is built; only the fitted bitmap
		// is returned.
		if( rotate != 0){
			Bitmap result_bitmap = rotateBitmap(bitmap, rotate);
			bitmap.recycle();
			rotated = fitBitmapToSize(result_bitmap, rw, rh);
			result_bitmap.recycle();
		} else {
			rotated = fitBitmapToSize(bitmap, rw, rh);
			bitmap.recycle();
		}

		return rotated;

	}

	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Width is checked first, so height sets the factor only for narrow images. Example: 4000
		// wide with reqWidth 1280 gives round(3.125) = 3.
		if (width >= reqWidth) {

			// Calculate ratios of height and width to requested height and width
			inSampleSize =  Math.round((float)width / (float)reqWidth);
		} else if (height >= reqHeight){
			inSampleSize = Math.round((float)height / (float)reqHeight);
		}


		return inSampleSize;
	}

	public static Bitmap rotateBitmap(Bitmap source, float angle)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/*
	 * Returns a bitmap with a single color
	 */
	public Bitmap createBlankBitmap(int width, int height){
		Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas cnv = new Canvas(newBitmap);
		cnv.drawColor(Color.argb(255, 20, 20, 20));
		return newBitmap;
	}


	/*
	 * Given img and a rectangular area, resize the image to fit into the given rectangle and 
	 * return the result as a bitmap.
	 * Images keep their original aspect ratio and are centered; the uncovered
	 * parts of the rectangle are filled with the background color.
	 */
	public Bitmap fitBitmapToSize(Bitmap img, int rw, int rh){
		Bitmap newBitmap = Bitmap.createBitmap(rw, rh, Bitmap.Config.ARGB_8888);
		// fill the background color in the bitmap for letter-boxing
		Canvas cnv = new Canvas(newBitmap);
		cnv.drawColor(Color.argb(255, 20, 20, 20));
		float iW = img.getWidth();
		float iH = img.getHeight();
		// Example: a 1000x500 image into 800x600 gives a height factor of 1.2, which makes it 1200
		// wide, more than 800. It is then scaled by 0.8 to 800x400 with centerY = 100.
		float resizefactor = rh / iH;

		// scale by height; if the scaled width exceeds rw, scale by width instead
		float centerX = 0f;
		float centerY = 0f;
		if(resizefactor*iW > rw){
			resizefactor = (float)rw/iW;
			centerY = (rh - iH*resizefactor)/2;
		} else {
			centerX = (rw - iW*resizefactor)/2;
		}

		Matrix m = new Matrix();
		m.postTranslate(centerX, centerY);
		// preScale runs before the translation, so offsets are in target pixels.
		m.preScale(resizefactor, resizefactor);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		cnv.drawBitmap(img, m, paint);
		return newBitmap;
	}

}
