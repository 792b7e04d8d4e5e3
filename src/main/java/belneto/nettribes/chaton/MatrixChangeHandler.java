/*
 * Reacts to each zoom or pan of a page image by switching the current page between crop mode and
 * share state. It finds the current page's holder through the fragment and checks whether the
 * image now reaches past any edge of its view. With the fragment's cropInProgress and cropPending
 * flags it picks the state: share state while a crop is in progress or pending, otherwise crop
 * mode the first time the image is moved past the edges.
 */
package belneto.nettribes.chaton;

import android.graphics.RectF;
import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.photoview.MatrixChangeListener;
import belneto.nettribes.photoview.PhotoView;

class MatrixChangeHandler implements MatrixChangeListener {
	final ChatOnImageCaptionsFragment outer;

	MatrixChangeHandler(ChatOnImageCaptionsFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onMatrixChanged(RectF rect) {
		View view = outer.getCurrentView();
		if (view == null) {
			Log2.logWarning("UI_ChatOnImageCaptionsFragment",
					"Pointer draw is called. container view is null");
			return;
		}

		CaptionViewHolder3 holder = (CaptionViewHolder3) view.getTag();
		if (holder == null) {
			Log2.logWarning("UI_ChatOnImageCaptionsFragment",
					"Holder is null");
			return;
		}

		CaptionImageHolder cropHolder = (CaptionImageHolder) holder;
		PhotoView photoView = cropHolder.photoView;

		RectF displayRect = photoView.getDisplayRect();

		if (displayRect != null) {
			// The image extends beyond the view when zoomed or panned

			float width = photoView.getWidth();
			float height = photoView.getHeight();
			int left = (int) displayRect.left;
			int right = Math.round(displayRect.right);
			int top = (int) displayRect.top;
			int bottom = Math.round(displayRect.bottom);

			// paint is true when the image reaches past any view edge; e.g. in a 1080 px wide
			// view, a rect from -120 to 1200 gives left < 0 and right > 1080.
			boolean paint = (left < 0 || top < 0 || right > (int) width
					|| bottom > (int) height);

			if (outer.cropInProgress) {
				outer.showShareState(cropHolder);
			} else {
				if (outer.cropPending) {
					outer.showShareState(cropHolder);
					// If still under crop
					if (paint)
						return;
				}
				outer.cropPending = false;
				// selected keeps this switch from repeating on the same holder; it hides the
				// caption, fades out the flip buttons and relabels done as Crop.
				if (!cropHolder.selected && paint) {
					cropHolder.selected = true;
					cropHolder.container.setVisibility(View.GONE);
					outer.showSystemUi();
					outer.doneButton.setText("Crop");
				}
			}

		}
	}
}
