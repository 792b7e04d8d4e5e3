/*
 * Row view holder for search results. It adds the picture, online indicator, name and row
 * container views that SearchResultsAdapter.getView fills in, and keeps the owning search.
 */
package belneto.nettribes.contacts.contactsearch;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belneto.nettribes.UI.utils.RoundedImageView;

public class ContactViewHolder3 extends ContactViewHolder4 {

    RoundedImageView picture;
         ImageView onlineIndicator;

    TextView nameText;
    LinearLayout container2;
    final AddContacts_Search search;

    protected ContactViewHolder3(AddContacts_Search listener) {
        super();
        search = listener;
    }


}
