package belneto.nettribes.picturetribe;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b_2;
import com.b.a.c_2;

class ThumbnailLoadListener extends c_2 {
	
	final ThumbnailAdapter adapter;
	
	ThumbnailLoadListener(ThumbnailAdapter adapter){
		this.adapter=adapter;
	}

	/**
	 * Runs the base handling first, then shows the loaded bitmap in the cell's view.
	 */
	@Override
	protected void a(String imageUri, ImageView view,
			Bitmap loadedImage, b_2 from) {
		super.a(imageUri, view, loadedImage, from);
		view.setImageBitmap(loadedImage);
	}

}
