package belneto.nettribes.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Grows the message input's minimum height while it holds one line or none, and drops it to zero
 * once it wraps to more lines.
 */
class TempBaseActivity$1
        implements TextWatcher
{
    TempBaseActivity activity;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        int tempCount = activity.inputField.getLineCount();
        if (tempCount == 1 || tempCount == 0) {
            // Note dpToPx is applied once here, so the value passed on below is already in
            // pixels.
            tempCount = activity.dpToPx(15);
        } else {
            tempCount = 0;
        }
        activity.inputField.setMinHeight(tempCount);
    }
}
