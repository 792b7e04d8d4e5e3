/*
 * A ConnectionOpsListener whose status, error and refresh callbacks all do nothing; it stores the
 * fragment passed in but never reads it.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;
import belneto.nettribes.contentprovider.ResultCode;

class EmptyContactsListener implements ConnectionOpsListener {
    final UserContactsFragment contactsFragment;
    EmptyContactsListener(UserContactsFragment fragment) {
        contactsFragment = fragment;
    }

    @Override
    public void updateStatus(String userId, ConnectionStatus connStatus) {
        // Do nothing
    }

    @Override
    public void showError(ResultCode status) {
        // Do nothing
    }

    @Override
    public void refreshView() {
        // Do nothing
    }
}
