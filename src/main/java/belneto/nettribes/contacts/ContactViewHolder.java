package belneto.nettribes.contacts;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

/**
 * Row views of a ContactsAdapter row; rowView carries the row's UserProfileStd as its tag.
 */
public class ContactViewHolder {

	public View rowView;

	public RoundedImageView profileImage;

	public TextView nameText;

	public CheckBox checkBox;

	public ImageView avatarBadge;

	public ImageView statusIcon;
}
