/*
 * Plain holder for the widgets of one contact row, filled in by outside code through its public
 * fields and tied at construction to the ContactsBase that created it.
 */
package belneto.nettribes.contacts;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

public class ContactViewHolder2 {
	public ImageView statusIcon;

	public ImageView avatarBadge;

	public RoundedImageView profileImage;

	public CheckBox checkBox;

	public LinearLayout container;

	public TextView nameText;

	final ContactsBase contacts;


	protected ContactViewHolder2(ContactsBase contactsBase) {
		contacts = contactsBase;
	}

}
