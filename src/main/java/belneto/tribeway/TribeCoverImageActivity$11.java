/*
 * Switches the comment input between the emoji popup and the soft keyboard when the emoji button
 * is clicked. The holder comes from the clicked view's tag, and whether the popup is showing picks
 * the branch. The emojiPickerShown flag is kept in step because the keyboard open listener reads
 * it.
 */
package belneto.tribeway;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import iml.tribeway.R;

class TribeCoverImageActivity$11 implements View.OnClickListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$11(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View arg0) {
				final CoverImageViewHolder holder = (CoverImageViewHolder) arg0.getTag();		    	
				// If the popup is open, this marks the picker hidden, shows the keyboard, restores
				// the emoji icon and dismisses the popup.
				if(activity.emojiconPopup.isShowing()) {
					activity.emojiPickerShown = false;
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);	
					imm.showSoftInput(holder.commentInput, InputMethodManager.SHOW_IMPLICIT);
					holder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
					activity.emojiconPopup.dismiss();
				}	else {	
					// If the popup is closed, the input is focused first so the keyboard targets
					// it; then the popup is shown at the bottom and the icon switches to the
					// keyboard image.
					activity.emojiPickerShown = true;
					holder.commentInput.requestFocus();
					InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(holder.commentInput, InputMethodManager.SHOW_IMPLICIT);
					activity.emojiconPopup.showAtBottom(); 
					holder.emojiButton.setImageResource(R.drawable.ic_messages_keyboard_icon);
				}			
			}
		}
