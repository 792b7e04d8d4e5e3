/*
 * Caches the views of one contacts-list row (layout, rounded picture, name, presence icon) plus
 * the owning fragment, so recycled rows skip repeated view lookups.
 */
package belneto.nettribes.contacts.contactsearch;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

public class ContactViewHolder2 extends ContactViewHolder4 {
    final UserContactsFragment contactsFragment;
    protected ContactViewHolder2(UserContactsFragment fragment) {
        contactsFragment = fragment;
    }
    LinearLayout rowLayout;

	RoundedImageView picture;

	TextView nameText;
	ImageView onlineIcon;
}
