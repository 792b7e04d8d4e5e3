/*
 * On any focus change, sets the recipient field's hint to "To", but only while that field is
 * non-empty.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;

class AddContacts_email_fragment$7 implements View.OnFocusChangeListener {
    final AddContacts_email_fragment fragment;

    AddContacts_email_fragment$7(AddContacts_email_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!fragment.emailSendTo.getText().toString().isEmpty()) {
            fragment.emailSendTo.setHint("To");
        }
    }
}
