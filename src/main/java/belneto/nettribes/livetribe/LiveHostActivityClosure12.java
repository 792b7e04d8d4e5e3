/*
 * Click handler that flips the picture-in-picture arrangement between camera and shared image, and
 * only once the master image list holds at least one image. In camera-full-screen mode it removes
 * the pip view, hides the pointer menu item and clears cameraPreviewVisible. In image-pip mode it
 * switches back to camera-pip-over-full-image and shows the pointer item.
 */
package belneto.nettribes.livetribe;

import android.view.View;

class LiveHostActivityClosure12 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure12(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
	@Override
	public void onClick(View arg0)
	{
		
		// With an empty list there is nothing to show, so the click does nothing at all, not even
		// setPipUsed.
		if (activity.liveTribeManager.getMasterImageList()
						.size() != 0)
		{
			activity.app.getCurrentTribe().setPipUsed();
			activity.noImagesText.setVisibility(View.GONE);
			if (PipLayout.CAM_PIP_IMAGE_FULL_SCREEN == activity.liveTribeManager.getCameraMode()) {
				activity.removePipLayout();
				activity.pointerMenuItem.setVisible(false);
				LiveHostActivity.access$4100(activity, false);
				activity.cameraPreviewVisible = false;
			}
							else
							if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == activity.liveTribeManager
											.getCameraMode())
							{
								activity.liveTribeManager.setCameraMode(PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
								LiveHostActivity.access$3400(activity, PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
								activity.noImagesText.setVisibility(View.GONE);
								activity.pointerMenuItem
												.setVisible(true);
							}
			
		}
		
	}
	
}
