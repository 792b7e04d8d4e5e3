/*
 * Callbacks that the connection tasks use to report a user's new status, refresh the view and show
 * errors.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contentprovider.ResultCode;

public interface ConnectionOpsListener {
    void updateStatus(String userId, ConnectionStatus status);
    void refreshView();
    void showError(ResultCode resultCode);
}
