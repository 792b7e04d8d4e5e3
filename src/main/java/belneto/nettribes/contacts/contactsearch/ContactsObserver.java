/*
 * Receives connection-operation callbacks for UserContactsFragment and applies them to the
 * fragment's shared state. updateStatus writes the new status into every matching profile in both
 * mutualFriends and allContacts. refreshView redraws the merged list through concatAdapter, and
 * showError shows a status-bar message only for RESOURCE_NOT_FOUND.
 */
package belneto.nettribes.contacts.contactsearch;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.uicontroller.NApplication;

class ContactsObserver extends EmptyContactsListener{

    final UserContactsFragment contactsFragment;
    ContactsObserver(UserContactsFragment f) {
        super(f);
        contactsFragment = f;
    }

    @Override
    public void refreshView() {
        contactsFragment.concatAdapter
                .notifyDataSetChanged();
    }

    @Override
    public void updateStatus(String userId,
                             ConnectionStatus status) {
        // Neither loop stops at a match, so a user listed twice, or present in both lists, has
        // every copy updated. Both lists must be non-null, and a null userId throws.
        for (int i = 0; i < contactsFragment.mutualFriends.size(); i++) {
            if (userId.equals(contactsFragment.mutualFriends.get(i).getUserId())) {
                contactsFragment.mutualFriends.get(i).setConnectionStatus(status);
            }
        }

        for (int i = 0; i < contactsFragment.allContacts.size(); i++) {
            if (userId.equals(contactsFragment.allContacts.get(i).getUserId())) {
                contactsFragment.allContacts.get(i).setConnectionStatus(status);
            }
        }
    }

    @Override
    public void showError(ResultCode result) {
        // Every other result code is ignored, so no message is shown for it.
        if (ResultCode.RESOURCE_NOT_FOUND == result) {

            NApplication app = ((NApplication) contactsFragment
                    .getActivity().getApplicationContext());
            app.showUiText(
                    app.getResources().getString(
                            R.string.err_connect),
                    MessageType2.STATUS_BAR_INFO_MSG, 2000,
                    true, false);
        }
    }
}
