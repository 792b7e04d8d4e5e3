/*
 * Per-row holder for ContactsAdapter2; profile is rebound in each getView so the click handler
 * opens the row's current user.
 */
package belneto.nettribes.contacts;

import android.widget.TextView;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.RoundedImageView;

class ItemViewHolder {
    public RoundedImageView profileImage;
    public TextView nameText;
    UserProfileStd profile;
    final ContactsAdapter2 adapter;


    ItemViewHolder(ContactsAdapter2 contacts)
    {
        adapter = contacts;
    }

}
