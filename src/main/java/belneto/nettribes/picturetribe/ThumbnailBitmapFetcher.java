/*
 * Produces a thumbnail for an image path on behalf of ThumbnailAdapter's ImageLoader. It finds the
 * MediaStore row whose data column equals the path, fetches that row's micro thumbnail, rotates it
 * by the image's orientation and hands the result back through putBitmap.
 */
package belneto.nettribes.picturetribe;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.utils.Utils;

class ThumbnailBitmapFetcher implements  BitmapFetcher{

	final ThumbnailAdapter adapter;
	ThumbnailBitmapFetcher(ThumbnailAdapter adapter) {
		this.adapter=adapter;
	}
	
	@Override
	public void fetchBitmap(String url,ImageLoader imageLoader) {
		ResultCode resultCode=ResultCode.SUCCESS;
		Bitmap bmp=null;
        Cursor imageCursor=null;
		try{
			
            String data =""+url;

            String query="_data=?";         

             
            // Selects the external image row whose _data equals the path; only its _ID column is
            // read.
            imageCursor = adapter.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                          new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME ,MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.Media._ID}, query,new String[]{data},null);




            // Reads the first matching row; if several rows share the path, the rest are ignored.
            imageCursor.moveToFirst();

            /// id of the  file 
            int imageID= imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));

             
 
            imageCursor.close();
            bmp=MediaStore.Images.Thumbnails.getThumbnail(adapter.activity.getContentResolver(), imageID, MediaStore.Images.Thumbnails.MICRO_KIND, null);
           int orientation=Utils.getImageOrientation(adapter.activity,url);
           if(bmp!=null)
            bmp=Utils.applyOrientation(bmp,orientation);
                    
		}catch(RuntimeException e){
			// Any RuntimeException during the lookup or decode leaves bmp null; the exception is
			// passed to Utils.toErrorCode and the loader is still called below.
			Utils.toErrorCode(e);
		}
		// Reached on both paths, so the loader gets a result for every url it asked for, null when
		// nothing was produced.
		imageLoader.putBitmap(url, bmp);
	}
	
}
