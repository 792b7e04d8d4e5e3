/*
 * Sends a connection invite to the tribe host and shows a loading indicator. The ConnectionOps is
 * built from the host user id and current connection status, and reports to the activity's
 * contactSearchCallback.
 */
package belneto.tribeway;

import android.view.View;

import belneto.nettribes.contacts.contactsearch.ConnectionOps;

class TribeCoverImageActivity$27 implements View.OnClickListener {
 	    final TribeCoverImageActivity activity;

 	    TribeCoverImageActivity$27(TribeCoverImageActivity activity) {
 	        this.activity = activity;
 	    }

 	    @Override
 	    public void onClick(View v) {
 	    	ConnectionOps previousHostSession = new ConnectionOps(activity.hostUserId, activity.tribeInfo.getHostProfile().getConnectionStatus() , activity.contactSearchCallback, activity.app);
 	    	previousHostSession.invite("C57_TribeCoverImageActivity");
 	    	// Loading is shown only after the invite call returns, with an empty message.
 	    	activity.timerTask.showLoading(activity.app, "", null ,false);
 	    }
 	}
