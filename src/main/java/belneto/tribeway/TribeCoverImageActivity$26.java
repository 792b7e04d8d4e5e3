/*
 * Dismisses the activity's likeInfoPopup, which the chat handler also uses for its request-sent
 * notice.
 */
package belneto.tribeway;

import android.view.View;

class TribeCoverImageActivity$26 implements View.OnClickListener {
	    final TribeCoverImageActivity activity;

	    TribeCoverImageActivity$26(TribeCoverImageActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onClick(View v) {
	        activity.likeInfoPopup.dismiss();
	    }
	}
