/*
 * Toggles zoom on the current page's photo when its indicator is clicked. The toggle flag is the
 * ImageViewState stored in the photo view's isZoom tag.
 */
package belneto.tribeway;

import android.view.View;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.IndicatorClickListener;

class TribeCoverImageActivity$10 implements IndicatorClickListener {
    final TribeCoverImageActivity activity;

    TribeCoverImageActivity$10(TribeCoverImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewClicked(View v) {
    	CoverImageViewHolder holder = activity.pageHolders.get(activity.currentPosition);
    	ImageViewState state = (ImageViewState)(holder.photoView.getTag(R.string.isZoom));
    	// The pivot is the centre of the view, so a 400 by 300 view resets its scale around 200,
    	// 150.
    	float x = holder.photoView.getWidth()/2.0F;
        float y = holder.photoView.getHeight()/2.0F;
    	// When enabled, the scale returns to 1 and the flag clears. Otherwise revealPhoto runs for
    	// the stored position and the flag is set. The state is written back to the tag in both
    	// branches.
    	if(state.isEnabled()) {
    		holder.photoView.setScale(1.0f, x, y);
    		state.setEnabled(false);
    		holder.photoView.setTag(R.string.isZoom, state);
    	}else {
    		activity.revealPhoto(holder.photoView,state.getPosition());
    		state.setEnabled(true);
    		holder.photoView.setTag(R.string.isZoom, state);
    	}
          	
    	
    }
}
