/*
 * Confirms the boost info popup: it dismisses the popup, records the do-not-show-again choice if
 * checked, and begins a like on the pending tribeSession.
 */
package belneto.tribeway;

import android.content.Context;
import android.view.View;

import belneto.nettribes.callbacks.LikeHelper;
import belneto.nettribes.prefs.SharedPrefManager;

class TribeCoverImageActivity$24 implements View.OnClickListener {
	    final TribeCoverImageActivity activity;

	    TribeCoverImageActivity$24(TribeCoverImageActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onClick(View v) {
	    	activity.boostInfoPopup.dismiss();
	    	if(activity.boostInfoPopup.isDontShowAgainChecked())
	    		SharedPrefManager.setBoostInfoShown((Context) activity.app);
	    	// A null session, as the cancel handler leaves it, means nothing is liked.
	    	if(activity.tribeSession != null) {
	    		LikeHelper helper = new LikeHelper();
	    		helper.beginLike(activity.tribeSession , activity.pageListener );
	    	}
	    }
	}
