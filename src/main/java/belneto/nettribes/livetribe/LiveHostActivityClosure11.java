/*
 * Click listener that passes -1 to the activity's showGalleryItem and then hides the gallery done
 * bar.
 */
package belneto.nettribes.livetribe;

import android.view.View;

class LiveHostActivityClosure11 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure11(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view)
    {
		activity.showGalleryItem(-1);
						
		// The done bar is hidden only after showGalleryItem returns, and the clicked view is not
		// used.
		activity.galleryDoneLayout.setVisibility(View.GONE);
	}
	
}
