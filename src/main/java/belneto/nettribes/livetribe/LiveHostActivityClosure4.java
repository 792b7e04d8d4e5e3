/*
 * Switches between the device cameras, then resizes the preview for the new camera and applies the
 * current camera mode again.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.nettribes.imageUtils.ImageMetrics;

/**
 * @description - onClickListener implementation for switch camera
 * 
 */
class LiveHostActivityClosure4 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure4(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.pipController.switchCamera();
	
		// This ratio must be read after switchCamera, so that it belongs to the camera now in use.
		double switchedAspectRatio = activity.pipController
			.getAspectRatio();
				
         // The display size is computed from the current share orientation together with the new
         // ratio.
         ImageMetrics initialImageMetrics = activity.computeDisplaySize(activity.liveTribeManager
            .getmCurrentShareOrientation(),
								switchedAspectRatio);
        LiveHostActivity.access$3300(activity, initialImageMetrics);
		
		// The existing camera mode is passed back unchanged, after the size update.
		LiveHostActivity.access$3400(activity, activity.liveTribeManager.getCameraMode());
		
	}
}
