/*
 * Click handler for choosing camera mode. It enters the camera view, then logs a
 * TwIntribeModeChosen analytics event whose intribeMode parameter is intribeModeCamera.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class LiveHostActivityClosure14 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure14(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View arg0)
    {
        activity.enterCameraView();
		// A new map is built for each click, so no parameters carry over between events.
		HashMap<String, String> selectionChosenEventParams = new HashMap<String, String>();
		selectionChosenEventParams
						.put("intribeMode", "intribeModeCamera");
		FlurryUtils.logFlurryEvent("TwIntribeModeChosen",
						selectionChosenEventParams);
	}
	
}
