package belneto.nettribes.livetribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.imageUtils.ImageMode;

/**
 * @description - Broadcast receiver that brings the camera back to the
 *                picture-in-picture layout and hides the pip view
 * 
 */
class LiveHostActivityClosure extends BroadcastReceiver
{
    final LiveHostActivity activity;

    LiveHostActivityClosure(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public void onReceive(Context context,
						Intent intent)
    {
		
		// Only camera mode is forced back to the camera-in-pip layout; in any other mode the
		// stored camera mode is left as it is, but the layout below is still applied.
		if (activity.liveTribeManager
						.getTribeMode() == ImageMode.MODE_CAMERA)
		{
			activity.liveTribeManager
							.setCameraMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
		}
						
		activity.cameraPreviewVisible = false;
		// The pip flag is cleared before the view is hidden so later toggles start from the hidden
		// state.
		LiveHostActivity.access$3400(activity, PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
		activity.removePipLayout();
		
}

	}
