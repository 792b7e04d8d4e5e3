/*
 * Click handler for the add-images button. It makes the gallery pager visible and logs
 * TwAddImages, with isHost set to true when the current tribe is a TribeHost and false for any
 * other tribe.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.Map;

class LiveHostActivityClosure7 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure7(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        // Only the pager's visibility changes here; its content is left as it is.
        activity.galleryPager
						.setVisibility(View.VISIBLE);
		
				//Flurry Event : INTRIBE + Click Add Images Button
        Tribe currentTribe = activity.app
						.getCurrentTribe();
				HashMap<String, String> addImageParams = new HashMap<String, String>();
				if (currentTribe instanceof TribeHost)
				{
					addImageParams.put("isHost", String.valueOf(true));
				}
				else
				{
					addImageParams.put("isHost", String.valueOf(false));
				}
				FlurryUtils.logFlurryEvent("TwAddImages", addImageParams);
	}
	
}
