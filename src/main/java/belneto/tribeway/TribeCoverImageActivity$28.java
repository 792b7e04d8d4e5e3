/*
 * Handles a follow click: it swaps the page's status text for an animated loading image and starts
 * a contact search for the tribe host. The holder comes from the clicked view's tag. Its title and
 * avatar views are stored on the activity as statusView and coverImageView, and the search reports
 * to the activity's contactSearchListener.
 */
package belneto.tribeway;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.contactsearch.SearchLauncher;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class TribeCoverImageActivity$28 implements View.OnClickListener {
	    final TribeCoverImageActivity activity;

	    TribeCoverImageActivity$28(TribeCoverImageActivity activity) {
	        this.activity = activity;
	    }

	    @Override
	    public void onClick(View arg0) {
	    	CoverImageViewHolder holder = (CoverImageViewHolder) arg0.getTag();
	    	
	    	activity.statusView = holder.titleText;
	    	activity.coverImageView = holder.avatarImage;
	    	holder.titleText.setVisibility(View.GONE);
			// The avatar's drawable must be an AnimationDrawable, or this cast throws.
			final AnimationDrawable drawable = (AnimationDrawable) activity.coverImageView.getDrawable();      
			activity.coverImageView.setVisibility(View.VISIBLE);
			// Starting the animation is posted rather than done inline, so it runs after the
			// visibility change has been processed.
			activity.coverImageView.post(new TribeCoverImageActivity$28$1(this, drawable));
	    	
	    	
	    	UserProfileStd userProfileStd = activity.tribeInfo.getHostProfile();
	    	// With no host profile only an error is logged, and the loading image stays visible
	    	// with the status text hidden.
	    	if(userProfileStd == null) {
	    		Log2.logAtLevel("C57_TribeCoverImageActivity", "userProfileStd is null ", LogLevel.APP_LOG_LEVEL_ERROR);
	    	}else {
	    		SearchLauncher contactSearchController = new SearchLauncher(userProfileStd.getUserId(), activity.contactSearchListener, activity.app);
	    		HashMap<String, String> params = new HashMap<String, String>();
	    		params.put("FollowClickedFrom", "Posts");
	    		FlurryUtils.logFlurryEvent("TwFollowPerson", params);
	    		Log2.logError("C57_TribeCoverImageActivity", "Following user " + userProfileStd.getUserId() + "user name: " + userProfileStd.getDisplayName());
	    		// The analytics event and the log entry both happen before the search starts.
	    		contactSearchController.start();
	    	}
	    	
	    }
	}
