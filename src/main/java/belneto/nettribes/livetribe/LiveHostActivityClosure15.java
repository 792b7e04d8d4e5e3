/*
 * Click handler for choosing gallery mode. It enters gallery mode, then logs a TwIntribeModeChosen
 * analytics event whose intribeMode parameter is intribeModeGallery.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class LiveHostActivityClosure15 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure15(LiveHostActivity activity)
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
        activity.enterGalleryMode();
		// A new map is built for each click, so parameters never leak between events.
		HashMap<String, String> modeChosenEventParams = new HashMap<String, String>();
		modeChosenEventParams
						.put("intribeMode", "intribeModeGallery");
		FlurryUtils.logFlurryEvent(
						"TwIntribeModeChosen",
						modeChosenEventParams);
	}
	
}
