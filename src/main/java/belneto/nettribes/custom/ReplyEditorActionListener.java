/*
 * Makes the keyboard's search or done action act like a tap on the reply field, then hides the
 * soft keyboard.
 */
package belneto.nettribes.custom;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class ReplyEditorActionListener implements TextView.OnEditorActionListener {
    final BaseActivity activity;

    ReplyEditorActionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            // performClick runs whatever click listener the reply field has, as if it were tapped.
            activity.replyEditText.performClick();
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && activity.replyEditText != null) {
                imm.hideSoftInputFromWindow(activity.replyEditText.getWindowToken(), 0);
            }
            // Returning true marks the action as consumed; any other action id returns false, so
            // the editor's default handling applies.
            handled = true;
        }

        return handled;
    }
}
