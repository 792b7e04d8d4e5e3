/*
 * Deletes from the current page's comment input when the emoji popup's backspace is tapped, by
 * sending the input a synthetic delete key event.
 */
package belneto.tribeway;

import android.view.KeyEvent;
import android.view.View;

import github.ankushsachdeva.emojicon.EmojiconsPopup.OnEmojiconBackspaceClickedListener;

class TribeCoverImageActivity$22 implements OnEmojiconBackspaceClickedListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$22(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				int pos = activity.pager.getCurrentItem();
				CoverImageViewHolder holder = activity.pageHolders.get(pos);
			    // Action 0 is ACTION_DOWN with KEYCODE_DEL, the key press the input treats as a
			    // backspace; it is dispatched straight to the view.
			    KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
			    holder.commentInput.dispatchKeyEvent(event);
			}
		}
