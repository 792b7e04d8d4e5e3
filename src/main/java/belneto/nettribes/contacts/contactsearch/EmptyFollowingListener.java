/*
 * A ConnectionOpsListener whose three callbacks all do nothing, so refresh requests, status
 * changes and errors sent to it are ignored; it only keeps a reference to its list.
 */
package belneto.nettribes.contacts.contactsearch;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.contentprovider.ResultCode;

class EmptyFollowingListener implements ConnectionOpsListener {

	final MyFollowingList list;
	
	
	EmptyFollowingListener(MyFollowingList list) {
		super();
		this.list = list;
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void updateStatus(String userId, ConnectionStatus newStatus) {
	}

	@Override
	public void showError(ResultCode error) {
	}

}
