package belneto.nettribes.livetribe;

import android.media.MediaScannerConnection;
import android.view.View;

import belneto.nettribes.constants.MessageType2;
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
    /**
     * Activity whose camera, pip and image state these callbacks update.
     */
    final LiveHostActivity activity;

    LiveHostActivityClosure19(LiveHostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Handles a saved capture: updates the UI, logs the click, plays the shutter tone and adds the
     * image to the tribe.
     */
    @Override
    public void onPictureSaved(File imageFile)
    {
        activity.captureProgressView.setVisibility(View.GONE);
							activity.captureHintView.setVisibility(View.GONE);
							
							//Flurry Event : INTRIBE Picture Clicked
							Map<String, String> clickEventParams = new HashMap<String, String>();

							// Pip state is logged as false only when the image is in the pip and
							// the camera is full screen.
							if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == activity.tribeManager.getCameraMode())
							{
								clickEventParams.put("pipState",
												String.valueOf(false));
							}
							else
							{
								clickEventParams.put("pipState",
												String.valueOf(true));
							}

							if (activity.tribe instanceof TribeHost)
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

							activity.pipMenuItem.setVisible(true);
							// After a capture the layout always returns to camera in pip over the
							// full-screen image.
							activity.currentPipLayout = PipLayout.CAM_PIP_IMAGE_FULL_SCREEN;
			// Checked against the manager's mode, which is not changed here, so only a full-screen
			// camera is shrunk.
			if (PipLayout.IMAGE_PIP_CAM_FULL_SCREEN == activity.tribeManager.getCameraMode())
			{
				activity.cameraPreview.shrinkToPip();
						}

							activity.hidePip();
            activity.pipVisible = false;
							
							// A failure to post the tone event is logged and swallowed so the
							// image is still stored.
							try
							{
								TypedEvent<Integer> toneEvent = new TypedEvent<Integer>(
												UiEvent.START_TONE,
												Integer.class);
								activity.app
												.getSessionManager()
												.a(toneEvent,
																Integer.valueOf(ToneType.TONE_CAMERA_CLICK.getToneId()));
								
							}
							catch (Exception e)
							{
            Log2.logInfo("C57_LiveHostActivity",
											"Exception when creating event");
								e.printStackTrace();
							}

							// Each captured image gets a fresh unique id from the manager.
							ImageInfo newImage = new ImageInfo(
											imageFile.getAbsolutePath(),
											imageFile.getName(),
                    activity.tribeManager.getUniqueImageId());

            activity.imageCache.addImage(newImage);
            activity.imageRepository.saveImage(
											"TribewayLive",
											newImage);
            
            activity.tribeManager.getMasterImageList().add(newImage);
            // The list is set back on the manager so it reacts to the append made just above.
            activity.tribeManager.setMasterImageList(activity.tribeManager.getMasterImageList());

            activity.tribeManager.displayThisImage(newImage);
							
            activity.tribeManager.newImageShared();
            // The size is read after the append, so it includes the new image.
            int newSize = activity.tribeManager.getMasterImageList().size();
				
				// The adapter gets its own copy so later changes to the master list do not alter
				// it.
				List<ImageInfo> newMessage = new ArrayList<ImageInfo>();
				for (int i = 0; i < activity.tribeManager.getMasterImageList().size(); i++)
				{
					newMessage.add(activity.tribeManager.getMasterImageList().get(i));
				}
				
				// trigger media scan for image
				MediaScannerConnection.scanFile(activity.app,
								new String[] { newImage.getPath() }, null,
								activity.scanCompletedListener);
			
            activity.imageAdapter.setImages(newMessage);
            // Scrolls to the last entry, which is the image just added.
            activity.imageAdapter.scrollToImage(activity.imageAdapter
											.getCount() - 1);
    }
    
	@Override
	public void onFlashModeChanged(String nextFlashModeToSet)
	{
		// Applies the flash mode the camera reports as the next one to set.
		LiveHostActivity.access$3600(activity, nextFlashModeToSet);
	}

	/**
	 * No camera needs no action here.
	 */
	@Override
	public void onNoCamera()
	{
	}

	@Override
	public void onSingleCamera()
	{
		// With only one camera, switching has no effect, so its button is hidden.
		activity.switchCameraButton.setVisibility(View.GONE);
	}

	@Override
	public void onFlashSupported(boolean isSupported)
	{
		if (isSupported)
		{
			activity.flashButton.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.flashButton.setVisibility(View.GONE);
		}
	}
    
    @Override
    public void onCameraOpenFailed()
    {
        // The message stays for 3500 milliseconds.
        activity.app
						.showUiText("Camera Unavailable, Please close any other camera app",
										MessageType2.STATUS_BAR_ERR_MSG,
										3500, true,
										false);
    }
    
    @Override
    public void onPreviewReady()
    {
        // This callback may come off the UI thread, so view changes are posted to it.
        activity.runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                activity.cameraPreview.showPreview();
								// Once a preview is ready the shutter button brings the camera
								// back.
								LiveHostActivity.access$3500(activity, ClickAction.BRING_BACK_CAM);
            }
        });
	}
	
    @Override
    public void onCaptureError()
    {
        activity.app
						.showUiText("Some error in camera detected, please try again",
										MessageType2.STATUS_BAR_ERR_MSG,
										3500, true,
										false);
        // Capture is enabled again so the user can retry after the error.
        LiveHostActivity.access$3500(activity, ClickAction.CLICK_ENABLE);
        activity.cameraPreview.resetCapture();
	}
	
}
