/*
 * Click handler that turns the camera picture-in-picture preview on or off, based on
 * activity.cameraPreviewVisible, and records the new state as pipState. The event is sent both to
 * FlurryAgent directly and to FlurryUtils.logEventDebug, so each click is logged through two
 * paths.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import com.flurry.android.FlurryAgent;

import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class LiveHostActivityClosure20 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure20(LiveHostActivity activity)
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
				
		Map<String, String> clickEventParams = new HashMap<String, String>();
				
        // cameraPreviewVisible is the only state this handler checks. It is updated right after
        // each layout change, so the next click takes the other branch.
        if (activity.cameraPreviewVisible)
				{
            activity.removePipLayout();
            activity.cameraPreviewVisible = false;
					clickEventParams.put("pipState", String.valueOf(false));
				}
				else
				{
            activity.enterCameraMode();
            activity.cameraPreviewVisible = true;
					clickEventParams.put("pipState", String.valueOf(true));
				}
        
				FlurryAgent.logEvent("TwPIPOnOFFPressed", clickEventParams);
        FlurryUtils.logEventDebug("TwPIPOnOFFPressed", clickEventParams);
        
	}
	
}
