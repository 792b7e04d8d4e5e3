/*
 * Opens the more-information dialog for the activity's tribe when clicked. It looks in the support
 * fragment manager for a dialog tagged fragment_moreTribeInfo. Only when none is found does it
 * force the window out of fullscreen, build a MoreTribeInformation with the tribe id in its
 * arguments, and show it, cancellable, under that same tag.
 */
package belneto.tribeway;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;

import belneto.nettribes.tribedetail.MoreTribeInformation;

class TribeCoverImageActivity$1 implements View.OnClickListener {
	    final TribeCoverImageActivity activity;

	    TribeCoverImageActivity$1(TribeCoverImageActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onClick(View v) {
	    	FragmentManager manager = activity.getSupportFragmentManager();
	        Fragment fragment = manager.findFragmentByTag("fragment_moreTribeInfo");

	        // The tag lookup stops repeated taps from stacking a second dialog while one is
	        // already attached.
	        if (fragment == null) {
	        	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        	MoreTribeInformation moreTribeFragment = new MoreTribeInformation();
	        	Bundle receipentBundle = new Bundle();
	        	receipentBundle.putString("tribeID", activity.tribeId);
	        	moreTribeFragment.setArguments(receipentBundle);
	        	moreTribeFragment.setCancelable(true);
	        	moreTribeFragment.show(manager, "fragment_moreTribeInfo");
	        }
	    	
	    }
}
