/*
 * Treats the search and done keyboard actions as a tap on the current page's comment input, then
 * hides the keyboard.
 */
package belneto.tribeway;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class TribeCoverImageActivity$14 implements TextView.OnEditorActionListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$14(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
			    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			    	int pos = activity.pager.getCurrentItem();
					final CoverImageViewHolder holder = activity.pageHolders.get(pos);
			    	// Simulates a tap on the comment input so its click listener runs before the
			    	// keyboard is hidden.
			    	holder.commentInput.performClick();
			        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			        if(imm != null && holder.commentInput !=null)
			        imm.hideSoftInputFromWindow(holder.commentInput.getWindowToken(), 0); 
			        // Returning true for these two actions consumes them; any other action returns
			        // false so default handling proceeds.
			        handled = true;
			    }
			    return handled;
			}
		}
