/*
 * Capture-button handler driven by activity.cameraClickState. In CLICK_ENABLE it takes a picture
 * and moves to CLICK_DISABLE, so further taps are ignored until a callback such as onCaptureError
 * re-enables them. In BRING_BACK_CAM it restarts a stopped preview, re-enables clicks and returns
 * to the camera view. Any other state does nothing.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.nettribes.logging.Log2;

/**
 * @description - onClickListener implementation for clicking camera icon for
 *                capturing /pip/ unpip pictures on full screen
 * 
 */
class LiveHostActivityClosure6 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure6(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        Log2.logInfo("C57_LiveHostActivity",
						"mCurrentCamFunction "
										+ activity.cameraClickState.toString());
		if (ClickAction.CLICK_ENABLE == activity.cameraClickState)
		{
            activity.pipController.takePicture();
            LiveHostActivity.access$3500(activity, ClickAction.CLICK_DISABLE);
		}
        else if (ClickAction.BRING_BACK_CAM == activity.cameraClickState)
		{
			// startPreview runs only when the preview is stopped, so a running preview is not
			// started a second time.
			if (activity.pipController
							.isStopped())
			{
                activity.pipController.startPreview();
			}
			
            LiveHostActivity.access$3500(activity, ClickAction.CLICK_ENABLE);
            activity.enterCameraView();
			
		}
	}
}
