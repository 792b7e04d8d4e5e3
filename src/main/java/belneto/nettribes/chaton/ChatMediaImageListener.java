/*
 * Shows loaded images in an ImageView and tags the view with the media key under
 * R.id.chaton_imageview_id, so a later load of the same key can be recognised.
 */
package belneto.nettribes.chaton;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import iml.tribeway.R;

import belneto.nettribes.imagecache.ImageLoadListener;

class ChatMediaImageListener implements ImageLoadListener {
	final ChatMediaLoader owner;

	ChatMediaImageListener(ChatMediaLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(ImageView imageView, Bitmap bitmap,
			String mediaKey) {
		// A view already tagged with this key just gets the bitmap, with no fade.
		if (mediaKey.equals((String) imageView
				.getTag(R.id.chaton_imageview_id))) {
			imageView.setImageBitmap(bitmap);
			imageView.setTag(R.id.chaton_imageview_id, mediaKey);
		} else {
			// A view tagged with another key, or with none, is getting a new image, so it fades
			// from transparent to opaque over 500 ms.
			ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
					View.ALPHA, 0.0f, 1.0f);
			animator.setDuration(500);
			imageView.setImageBitmap(bitmap);
			imageView.setTag(R.id.chaton_imageview_id, mediaKey);
			animator.start();
		}
	}

	@Override
	public void onDefaultImageSet(ImageView imageView, Drawable d) {
		imageView.setImageDrawable(d);
	}

}
