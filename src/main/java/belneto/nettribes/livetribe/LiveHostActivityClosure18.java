/*
 * Runnable that draws the current shared image into the pip image view as a thumbnail, loading its
 * file through the application's Picasso instance.
 */
package belneto.nettribes.livetribe;

import java.io.File;

class LiveHostActivityClosure18 implements Runnable
{
    final LiveHostActivity activity;

    LiveHostActivityClosure18(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // If there is no current image, nothing is loaded and the view keeps whatever it showed.
        if (activity.liveTribeManager
						.getCurrentImage() != null)
		{
			activity.app
							.getPicasso().load(
									new File(activity.liveTribeManager.getCurrentImage()
													.getPath()))
							.resize(activity.thumbWidth, activity.thumbHeight).centerInside().into(activity.pipImage);
		}
		
	}
	
}
