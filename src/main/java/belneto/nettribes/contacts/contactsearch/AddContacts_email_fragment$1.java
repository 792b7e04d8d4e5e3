/*
 * Click handler for the email tab: it shows the email panel and its marker, hides the coupon ones,
 * and swaps the tab text colours.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.Color;
import android.view.View;

class AddContacts_email_fragment$1 implements View.OnClickListener {
    final AddContacts_email_fragment fragment;

    AddContacts_email_fragment$1(AddContacts_email_fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Visibility 8 is View.GONE, so the view takes no layout space, and 0 is View.VISIBLE.
        fragment.couponLayout.setVisibility(8);
        fragment.emailLayout.setVisibility(0);
        fragment.couponSelectorView.setVisibility(8);
        fragment.emailSelectorView.setVisibility(0);
        fragment.couponTab.setTextColor(Color.parseColor("#9EB7D6"));
        fragment.emailTab.setTextColor(-1);
    }
}
