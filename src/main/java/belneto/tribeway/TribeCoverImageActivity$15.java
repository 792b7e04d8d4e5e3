/*
 * Switches from the emoji popup back to the keyboard when a touch on the comment input ends.
 */
package belneto.tribeway;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import iml.tribeway.R;

class TribeCoverImageActivity$15 implements View.OnTouchListener {
		final TribeCoverImageActivity activity;

		TribeCoverImageActivity$15(TribeCoverImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP is acted on; down and move events return false without doing
				// anything.
				if (event.getActionMasked() != MotionEvent.ACTION_UP) {
					return false;
				}
				final CoverImageViewHolder holder = (CoverImageViewHolder) v.getTag();
				activity.emojiPickerShown = false;
				v.performClick();
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);	
				imm.showSoftInput(holder.commentInput, InputMethodManager.SHOW_IMPLICIT);
				holder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
				activity.emojiconPopup.dismiss();
				// Returning false even after handling leaves the event to the view's normal touch
				// processing.
				return false;
			}
		}
