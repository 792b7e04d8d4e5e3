/*
 * Cancels the boost info popup: it dismisses the popup and clears tribeSession so no pending like
 * remains.
 */
package belneto.tribeway;

import android.view.View;

class TribeCoverImageActivity$25 implements View.OnClickListener {
	    final TribeCoverImageActivity activity;

	    TribeCoverImageActivity$25(TribeCoverImageActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onClick(View v) {
	        activity.boostInfoPopup.dismiss();
	        activity.tribeSession = null;
	    }
	}
