/*
 * Camera callbacks for the live screen. onPictureSaved is the main path: it logs the capture,
 * returns the layout to camera-pip-over-full-image, plays the shutter tone, adds the new file to
 * the master image list, shows it, starts a media scan and refreshes the thumbnail strip. The
 * other callbacks adjust controls to what the camera supports, report open and capture errors, and
 * on errors reset cameraClickState so that the capture button in the full-screen click handler
 * works again.
 */
package belneto.nettribes.livetribe;

import android.media.MediaScannerConnection;
import android.view.View;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description - Camera listener implementation
 * 
 */
class LiveHostActivityClosure19 implements CameraListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure19(LiveHostActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPictureSaved(File imageFile)
    {
        // Progress and the empty-list text are hidden first, since a saved capture means the list
        // is no longer empty.
        activity.indeterminateProgress.setVisibility(View.GONE);
							activity.noImagesText.setVisibility(View.GONE);
							
							//Flurry Event : INTRIBE Picture Clicked
							HashMap<String, String> clickEventParams = new HashMap<String, String>();

							// pipState records the layout at capture time, before the switch
							// below. It is false only for IMAGE_PIP_CAM_FULL_SCREEN and true for
							// every other camera mode.
							if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == activity.liveTribeManager.getCameraMode())
							{
								clickEventParams.put("pipState",
												String.valueOf(false));
							}
							else
							{
								clickEventParams.put("pipState",
												String.valueOf(true));
							}

							if (activity.app.getCurrentTribe() instanceof TribeHost)
							{
								clickEventParams.put("isHost",
												String.valueOf(true));

							}
							else
							{
								clickEventParams.put("isHost",
												String.valueOf(false));
							}

							FlurryUtils.logFlurryEvent(
											"TwLiveTribeImagesClicked",
											clickEventParams);

							activity.pointerMenuItem.setVisible(true);
							activity.pipMode = PipLayout.CAM_PIP_IMAGE_FULL_SCREEN;
			// access$3400 is only called when the capture happened in IMAGE_PIP_CAM_FULL_SCREEN.
			// pipMode is set to camera-pip-over-full-image in either case.
			if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == activity.liveTribeManager.getCameraMode())
			{
				LiveHostActivity.access$3400(activity, PipLayout.CAM_PIP_IMAGE_FULL_SCREEN);
						}

							activity.removePipLayout();
            activity.cameraPreviewVisible = false;
							
							// A failure while firing the shutter-tone event is logged and printed,
							// but it does not stop the rest of the save handling.
							try
							{
								TypedEvent<Integer> toneEvent = new TypedEvent<Integer>(
												UiEvent.START_TONE,
												Integer.class);
								activity.app
												.getSessionManager()
												.fireTriggerWithArg(toneEvent,
																Integer.valueOf(ToneType.TONE_CAMERA_CLICK.getCode()));
								
							}
							catch (Exception e)
							{
            Log2.logInfo("C57_LiveHostActivity",
											"Exception when creating event");
								e.printStackTrace();
							}

							// Each capture gets a fresh id from getUniqueImageId, with the file's
							// absolute path as its path and the file name as its title.
							ImageInfo newImage = new ImageInfo(
											imageFile.getAbsolutePath(),
											imageFile.getName(),
                    activity.liveTribeManager.getUniqueImageId());

            activity.imageList.select(newImage);
            // The capture (already written to TribewayLive) joins the images that can be selected.
            activity.selectedImages.add(newImage);
            
            // The list is appended in place and then handed back to setMasterImageList, so the
            // manager's setter runs on the changed list.
            activity.liveTribeManager.getMasterImageList().add(newImage);
            activity.liveTribeManager.setMasterImageList(activity.liveTribeManager.getMasterImageList());

            activity.liveTribeManager.displayThisImage(newImage);
							
            activity.liveTribeManager.newImageShared();
            int newSize = activity.liveTribeManager.getMasterImageList().size();
				
				// The adapter receives a copy of the master list in the same order, not the list
				// itself.
				List<GalleryImage> newMessage = new ArrayList<GalleryImage>();
				for (int i = 0; i < activity.liveTribeManager.getMasterImageList().size(); i++)
				{
					newMessage.add(activity.liveTribeManager.getMasterImageList().get(i));
				}
				
				// trigger media scan for image
				MediaScannerConnection.scanFile(activity.app,
								new String[] { newImage.getPath() }, null,
								activity.scanCompletedListener);
			
            activity.thumbnailAdapter.setImages(newMessage);
            // Selecting getCount() - 1 highlights the last thumbnail, which is where the new
            // capture was appended.
            activity.thumbnailAdapter.setSelectedPosition(activity.thumbnailAdapter
											.getCount() - 1);
    }
    
	@Override
	public void onFlashModeChanged(String nextFlashModeToSet)
	{
		LiveHostActivity.access$3600(activity, nextFlashModeToSet);
	}

	@Override
	public void onNoCamera()
	{
	}

	@Override
	public void onSingleCamera()
	{
		// With a single camera there is nothing to switch to, so the swap control is hidden.
		activity.swapCameraLayout.setVisibility(View.GONE);
	}

	@Override
	public void onFlashSupported(boolean isSupported)
	{
		if (isSupported)
		{
			activity.cameraFlashLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.cameraFlashLayout.setVisibility(View.GONE);
		}
	}
    
    @Override
    public void onCameraOpenFailed()
    {
        activity.app
						.showUiText("Camera Unavailable, Please close any other camera app",
										MessageType2.STATUS_BAR_ERR_MSG,
										3500, true,
										false);
    }
    
    @Override
    public void onPreviewReady()
    {
        // runOnUiThread runs the block on the main thread, where Android requires view changes to
        // happen.
        activity.runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                activity.pipController.showPreview();
								LiveHostActivity.access$3500(activity, ClickAction.BRING_BACK_CAM);
            }
        });
	}
	
    @Override
    public void onCaptureError()
    {
        // Clicks go back to CLICK_ENABLE and the preview resumes, which undoes the CLICK_DISABLE
        // set when the picture was taken, so the user can try again.
        activity.app
						.showUiText("Some error in camera detected, please try again",
										MessageType2.STATUS_BAR_ERR_MSG,
										3500, true,
										false);
        LiveHostActivity.access$3500(activity, ClickAction.CLICK_ENABLE);
        activity.pipController.resumePreview();
	}
	
}
