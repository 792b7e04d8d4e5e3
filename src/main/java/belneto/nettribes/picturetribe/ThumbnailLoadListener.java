/*
 * AQuery callback used by ThumbnailAdapter for live tribes; after the default handling it also
 * sets the loaded bitmap directly on the target view.
 */
package belneto.nettribes.picturetribe;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

class ThumbnailLoadListener extends BitmapAjaxCallback {
	
	final ThumbnailAdapter adapter;
	
	ThumbnailLoadListener(ThumbnailAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	protected void callback(String imageUri, ImageView view,
			Bitmap loadedImage, AjaxStatus from) {
		super.callback(imageUri, view, loadedImage, from);
		view.setImageBitmap(loadedImage);
	}

}
