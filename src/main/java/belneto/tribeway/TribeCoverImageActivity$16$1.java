/*
 * Runs on a later pass of the UI thread, posted by the keyboard-open listener, and shows or
 * resizes the emoji popup for the current page.
 */
package belneto.tribeway;

import iml.tribeway.R;

class TribeCoverImageActivity$16$1 implements Runnable {
			final TribeCoverImageActivity$16 listener;
			final int keyboardHeight;

			TribeCoverImageActivity$16$1(TribeCoverImageActivity$16 listener, int keyboardHeight) {
				this.listener = listener;
				this.keyboardHeight = keyboardHeight;
			}

			@Override
			public void run() {
				int pos = listener.activity.pager.getCurrentItem();
				CoverImageViewHolder holder = listener.activity.pageHolders.get(pos);
				// A hidden popup is shown at the bottom. An open one is resized to the keyboard
				// height, and the -1 width leaves its width unchanged.
				if(!listener.activity.emojiconPopup.isShowing()) {					
					listener.activity.emojiconPopup.showAtBottom();
				}else {
					listener.activity.emojiconPopup.update(-1, keyboardHeight);
				}
				holder.emojiButton.setImageResource(R.drawable.ic_messages_keyboard_icon);
			}
}
