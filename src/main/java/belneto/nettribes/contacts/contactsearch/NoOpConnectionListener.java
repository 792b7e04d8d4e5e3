/*
 * A ConnectionOpsListener whose refresh, status update and error callbacks all do nothing, so
 * connection operations can report to it with no effect on the UI.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contentprovider.ResultCode;

class NoOpConnectionListener implements ConnectionOpsListener {
    final MyFollowersList list;

    NoOpConnectionListener( MyFollowersList list) {
        this.list = list;
    }


    @Override
    public void refreshView() {

        //Do nothing
    }

    @Override
    public void updateStatus(String userId, ConnectionStatus status) {
        //Do nothing
    }

    @Override
    public void showError(ResultCode errorCode) {
        //do nothing
    }



}
