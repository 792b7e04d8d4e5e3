/*
 * Toggles the gallery container. If it is visible it is hidden through access$3200; otherwise the
 * overlay is made invisible first and then the container is shown.
 */
package belneto.nettribes.livetribe;

import android.view.View;

/**
 * @description - onClickListener implementation for showing the participant
 *                list
 * 
 */
class LiveHostActivityClosure5 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure5(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        if (activity.galleryContainer
						.getVisibility() == View.VISIBLE)
		{
            LiveHostActivity.access$3200(activity, View.GONE);
		}
		else
		{
            // INVISIBLE, unlike GONE, keeps the overlay's layout space while it is hidden.
            activity.setOverlayVisibility(View.INVISIBLE);
            LiveHostActivity.access$3200(activity, View.VISIBLE);
		}
		
	}
	
}
