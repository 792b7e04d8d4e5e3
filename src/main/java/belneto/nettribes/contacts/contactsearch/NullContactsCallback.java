/*
 * Implements ConnectionOpsListener with refresh, status update and error callbacks that all do
 * nothing, so an operation given this listener causes no view refresh or error display. It holds
 * the fragment it is given.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contentprovider.ResultCode;

class NullContactsCallback implements ConnectionOpsListener
{
    final NotificationsFragment fragment;

    NullContactsCallback(NotificationsFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void refreshView() {

    }

    @Override
    public void updateStatus(String userId, ConnectionStatus status) {

    }

    @Override
    public void showError(ResultCode error) {


    }
}
