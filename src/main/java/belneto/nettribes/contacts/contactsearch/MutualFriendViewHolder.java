/*
 * Row view holder for the mutual friends list. It extends ContactViewHolder4 with the picture,
 * name, row container and online indicator views that MutualFriendsAdapter fills in, and it keeps
 * the owning fragment.
 */
package belneto.nettribes.contacts.contactsearch;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

public class MutualFriendViewHolder extends ContactViewHolder4 {
	RoundedImageView picture;
	TextView nameView;
	LinearLayout container3;
	ImageView onlineIndicator;
	final MutualFriendsFragment fragment;

	protected MutualFriendViewHolder(MutualFriendsFragment frag) {
		this.fragment = frag;
	}
}
