/*
 * Focus listener on the coupon code field that sets the field's hint text.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;
import android.widget.EditText;

class AddContacts_email_fragment$3 implements View.OnFocusChangeListener {
    final AddContacts_email_fragment fragment;
    final EditText codeInput;

    AddContacts_email_fragment$3(AddContacts_email_fragment fragment, EditText editText) {
        this.fragment = fragment;
        codeInput = editText;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The focus flag is ignored, so this runs on both gaining and losing focus, and the hint
        // is set only while the field already holds text.
        if (!codeInput.getText().toString().isEmpty()) {
            codeInput.setHint("Enter Coupon Code");
        }
    }
}
