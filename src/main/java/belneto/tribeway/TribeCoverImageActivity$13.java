/*
 * Watches the comment input and resets its minimum height after each edit; only afterTextChanged
 * does any work.
 */
package belneto.tribeway;

import android.text.Editable;
import android.text.TextWatcher;

class TribeCoverImageActivity$13 implements TextWatcher {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$13(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int pos = activity.pager.getCurrentItem();
				CoverImageViewHolder holder = activity.pageHolders.get(pos);
				// The line count is read from the input on the pager's current page, not from the
				// Editable passed in.
				int lines = holder.commentInput.getLineCount();
			
				int height = 0;
			
				// For one line or none the minimum is 15 dp in pixels. With more lines the minimum
				// becomes 0.
				if(lines == 1 || lines == 0) {
					height = activity.dpToPx(15);
				}
				// Zero removes the floor, so a multi-line input takes its height from its content
				// alone.
				holder.commentInput.setMinHeight(height);
			}
		}
