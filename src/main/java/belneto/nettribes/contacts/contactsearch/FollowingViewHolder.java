/*
 * A ContactViewHolder4 with one extra text view for a title.
 */
package belneto.nettribes.contacts.contactsearch;

import android.widget.TextView;

public class FollowingViewHolder extends ContactViewHolder4
{

	TextView titleView;

}
