/*
 * Keeps the reply field's minimum height in step with its line count after each edit; the other
 * two callbacks do nothing.
 */
package belneto.nettribes.custom;

import android.text.Editable;
import android.text.TextWatcher;

class ReplyTextWatcher implements TextWatcher {
    final BaseActivity activity;

    ReplyTextWatcher(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        int lines = activity.replyEditText.getLineCount();
        int padding = 0;
        // Zero or one line gets a minimum of 15 dp; with three lines the padding stays 0, so the
        // minimum height is dropped.
        if (lines == 1 || lines == 0) {
            padding = activity.dpToPx(15);
        }
        activity.replyEditText.setMinHeight(padding);
    }
}
