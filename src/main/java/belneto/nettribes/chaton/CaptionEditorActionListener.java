/*
 * Keyboard action listener for a caption field: the Done action hides the soft keyboard for that
 * page's edit text.
 */
package belneto.nettribes.chaton;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class CaptionEditorActionListener implements
		TextView.OnEditorActionListener {

	final CaptionViewHolder3 holder;
	final ChatOnCaptionsFragment fragment;

	CaptionEditorActionListener(ChatOnCaptionsFragment fragment, CaptionViewHolder3 holder) {
		this.fragment = fragment;
		this.holder = holder;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// If triggered by an enter key, this is the event; otherwise, this is
		// null.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) fragment.getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token of the holder's edit text identifies which window's keyboard to
			// close.
			imm.hideSoftInputFromWindow(holder.editText
							.getWindowToken(), 0);
			handled = true;
		}

		// True consumes Done; any other action returns false so the default handling runs.
		return handled;
	}
}
