/*
 * Turns a long press on a friend row into the fragment's onFriendLongPressed. It passes the
 * pressed view and a UserProfileStd built from the profile tagged on the row holder's name text.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;
import android.widget.AdapterView;

import jalvivan.nettribes.api.model.UserProfileStd;

class FriendLongClickListener implements
        AdapterView.OnItemLongClickListener {
    final UserContactsFragment fragment;
    FriendLongClickListener(UserContactsFragment f) {
        fragment = f;
    }
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                    int position, long id) {
        UserProfileStd profile = new UserProfileStd(
                (UserProfileStd) ((ContactViewHolder2) view.getTag()).nameText
                        .getTag());

        fragment.onFriendLongPressed(profile, view);
        // Returning true consumes the long press, so the list does not also deliver an item click
        // for it.
        return true;
    }
}
