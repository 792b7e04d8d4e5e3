/*
 * Implements every listener callback as a no-op, so a task given this listener only makes its
 * server call and updates ConnectionOps state.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contentprovider.ResultCode;

class EmptyConnectionOpsListener implements ConnectionOpsListener {

	final AddContacts_Suggest owner;
	
    EmptyConnectionOpsListener(AddContacts_Suggest owner){
    	this.owner = owner;
    }
    
    @Override
    public void updateStatus(String userId, ConnectionStatus status) {
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void showError(ResultCode resultCode) {
    }

}
