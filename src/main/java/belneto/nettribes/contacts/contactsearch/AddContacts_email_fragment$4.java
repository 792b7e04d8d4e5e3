/*
 * Moves focus from the recipient field to the subject field when the keyboard's Next action is
 * pressed.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.KeyEvent;
import android.widget.TextView;

class AddContacts_email_fragment$4 implements TextView.OnEditorActionListener {
    final AddContacts_email_fragment fragment;

    AddContacts_email_fragment$4(AddContacts_email_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean b = false;
        // 5 is EditorInfo.IME_ACTION_NEXT, and returning true consumes it; other actions return
        // false so their default handling runs.
        if (i == 5) {
            fragment.emailSubject.requestFocus();
            b = true;
        }
        return b;
    }
}
