/*
 * Click handler that toggles the live tribe between camera and gallery. It reads the current tribe
 * mode, enters the other mode and logs TwIntribeModeChanged with the mode being switched to.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.nettribes.imageUtils.ImageMode;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class LiveHostActivityClosure16 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure16(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View arg0)
    {
        ImageMode currentMode = activity.liveTribeManager.getTribeMode();
						//Flurry Event : INTRIBE Changes Modes
						HashMap<String, String> modeChangedEventParams = new HashMap<String, String>();
						// Only MODE_CAMERA leads to gallery. Every other mode, including any mode
						// besides the two named here, sends the click to the camera view.
						if (ImageMode.MODE_CAMERA == currentMode)
						{
                activity.enterGalleryMode();
							modeChangedEventParams.put("intribeMode",
											"intribeModeGallery");
						}
						else
						{
                activity.enterCameraView();
							modeChangedEventParams.put("intribeMode",
											"intribeModeCamera");
						}
						FlurryUtils.logFlurryEvent(
										"TwIntribeModeChanged",
										modeChangedEventParams);
	}
	
}
