/*
 * A listener whose three callbacks do nothing, so a caller overrides only the ones it needs, as
 * SearchResultsAdapter does; the parent search is kept for use by those overrides.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contentprovider.ResultCode;

class EmptySearchListener implements ConnectionOpsListener {

    final AddContacts_Search search;

    EmptySearchListener(AddContacts_Search parent)
    {
        search= parent;
    }

    @Override
    public void updateStatus(String userId, ConnectionStatus status) {

    }

    @Override
    public void refreshView() {

    }

    @Override
    public void showError(ResultCode resultCode)
    {

    }
}
