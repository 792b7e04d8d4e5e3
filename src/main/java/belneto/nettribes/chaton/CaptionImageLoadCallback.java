/*
 * Callback run when a caption page image finishes loading: it shows the bitmap and, for the page
 * waiting on a saved crop, ends the crop.
 */
package belneto.nettribes.chaton;

import android.graphics.Bitmap;
import android.widget.ImageView;

import iml.tribeway.R;

import belneto.tribeway.ImageItem;

class CaptionImageLoadCallback extends com.androidquery.callback.BitmapAjaxCallback {

	final ChatOnImageCaptionsFragment outer;

	CaptionImageLoadCallback(ChatOnImageCaptionsFragment outer) {
		this.outer = outer;
	}

	@Override
	protected void callback(String uri, ImageView view, Bitmap loadedImage,
			com.androidquery.callback.AjaxStatus result) {
		super.callback(uri, view, loadedImage, result);

		view.setImageBitmap(loadedImage);

		ImageItem holder = (ImageItem) view
				.getTag(R.id.caption_img_view_id);

		// Only the page recorded by showSavedCaption matches; resetting to -10, which no page
		// index equals, keeps later loads from touching the crop flags.
		if (holder.position == outer.currentPosition) {
			outer.cropInProgress = false;
			outer.currentPosition = -10;
		}
	}
}
