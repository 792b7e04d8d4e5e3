/*
 * Click handler for the coupon tab, the mirror of the email tab handler: it shows the coupon panel
 * and marker, hides the email ones, and highlights the coupon tab.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.Color;
import android.view.View;

class AddContacts_email_fragment$2 implements View.OnClickListener {
    final AddContacts_email_fragment fragment;

    AddContacts_email_fragment$2(AddContacts_email_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.couponLayout.setVisibility(0);
        fragment.couponSelectorView.setVisibility(0);
        fragment.emailSelectorView.setVisibility(8);
        fragment.emailLayout.setVisibility(8);
        fragment.emailTab.setTextColor(Color.parseColor("#9EB7D6"));
        // A colour of -1 is 0xFFFFFFFF, which is opaque white, while the other tab gets the muted
        // parsed colour.
        fragment.couponTab.setTextColor(-1);
    }
}
