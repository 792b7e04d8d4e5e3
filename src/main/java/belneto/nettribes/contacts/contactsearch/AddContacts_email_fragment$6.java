/*
 * Hides the soft keyboard when the Done action is pressed in the message field, the last of the
 * three chained email fields.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class AddContacts_email_fragment$6 implements TextView.OnEditorActionListener {
    final AddContacts_email_fragment fragment;

    AddContacts_email_fragment$6(AddContacts_email_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean b = false;
        // 6 is EditorInfo.IME_ACTION_DONE, and any other action returns false and keeps its
        // default behaviour.
        if (i == 6) {
            ((InputMethodManager) textView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(textView.getWindowToken(), 0);
            b = true;
        }
        return b;
    }
}
