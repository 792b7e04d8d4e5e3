/*
 * Turns a tap on a friend row into a call to the fragment's onFriendSelected. It passes a
 * UserProfileStd built with the copy-style constructor from the profile stored as the tag of the
 * row holder's name text.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;
import android.widget.AdapterView;

import jalvivan.nettribes.api.model.UserProfileStd;

class FriendClickListener implements
        AdapterView.OnItemClickListener {
    final UserContactsFragment fragment;
    FriendClickListener(UserContactsFragment f) {
        fragment = f;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        UserProfileStd profile = new UserProfileStd(
                (UserProfileStd) ((ContactViewHolder2) view.getTag()).nameText
                        .getTag());
        fragment.onFriendSelected(profile);
    }
}
