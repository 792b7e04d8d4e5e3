/*
 * Click handler for the skip label that finishes the owning AddFriendsActivity.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;

class AddFriendsActivity$1 implements View.OnClickListener {
    final AddFriendsActivity activity;

    AddFriendsActivity$1(AddFriendsActivity addFriendsActivity) {
        activity = addFriendsActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
