/*
 * Satisfies ConnectionOpsListener with empty callbacks, so status updates, errors and refresh
 * requests sent to it have no effect.
 */
package belneto.nettribes.tribedetail;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contacts.contactsearch.ConnectionOpsListener;
import belneto.nettribes.contentprovider.ResultCode;

class NoOpContactSearchListener implements ConnectionOpsListener {

    NoOpContactSearchListener(MoreTribeInformation moreTribeInformation) {
        this.owner = moreTribeInformation;
    }

    @Override
    public void updateStatus(String userId, ConnectionStatus status) {
    }

    @Override
    public void showError(ResultCode errorCode) {
    }

    @Override
    public void refreshView() {
    }

    final MoreTribeInformation owner;
}
