/*
 * Callbacks through which FollowTask reports the follow state and any error code.
 */
package belneto.nettribes.contacts.contactsearch;

import belneto.nettribes.contentprovider.ResultCode;

public interface FollowCallback {
	  void onFollowUpdated(String userId, boolean loading);

	  void onFollowStateChanged(boolean loading) ;

	  void onFollowError(ResultCode code);
}
