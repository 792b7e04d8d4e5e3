/*
 * Keyboard open and close listener for the emoji popup, driven by the activity's emojiPickerShown
 * flag and the pager's current page.
 */
package belneto.tribeway;

import github.ankushsachdeva.emojicon.EmojiconsPopup.OnSoftKeyboardOpenCloseListener;

import iml.tribeway.R;

class TribeCoverImageActivity$16 implements OnSoftKeyboardOpenCloseListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$16(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onKeyboardOpen(int xpcoords) {
				// The popup is touched only when the picker was requested. The work is posted to
				// the emoticons panel with the reported keyboard height, so it runs on a later
				// pass of the UI thread.
				if(activity.emojiPickerShown) {
					int pos = activity.pager.getCurrentItem();
					CoverImageViewHolder coverImageViewHolder = activity.pageHolders.get(pos);
				
					coverImageViewHolder.emoticonsPanel.post(new TribeCoverImageActivity$16$1(this, xpcoords));
				}
			}
			
			@Override
			public void onKeyboardClose() {
				int pos = activity.pager.getCurrentItem();
			    CoverImageViewHolder holder = activity.pageHolders.get(pos);
	            // On close, an open popup is dismissed and the emoji icon restored; a closed popup
	            // is left alone.
	            if(activity.emojiconPopup.isShowing()) {
	            	holder.emojiButton.setImageResource(R.drawable.emotions_launcher_icon);
	            	activity.emojiconPopup.dismiss();
				}	
			}
		}
