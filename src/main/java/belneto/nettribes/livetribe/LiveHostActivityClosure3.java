package belneto.nettribes.livetribe;

import android.view.View;

/**
 * @description - onClickListener implementation for clicking camera icon for
 *                capturing /pip/ unpip pictures on preview screen
 * 
 */
class LiveHostActivityClosure3 implements View.OnClickListener
{
    /**
     * Click listener for the preview screen's camera icon.
     */
    final LiveHostActivity activity;

    LiveHostActivityClosure3(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // The pip toggling itself is left to the camera preview.
        activity.pipController.updateFlashMode();
	
	}
	
}
