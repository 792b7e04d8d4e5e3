/*
 * Extends the publish task so that, after the base upload work, the background step also marks the
 * cover photo status as created and counts the tribe's media. The post-execute step then logs an
 * analytics event describing the tribe before running the base cover upload. The media count and
 * the title and description lengths are turned into range labels, and the event name depends on
 * whether the tribe is a picture or a live tribe. After the base post-execute work it shows a
 * toast and fires the home trigger with the current tribe's ID.
 */
package belneto.nettribes.tribeterminate;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.CoverPhotoStatus;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StartPublishAnalyticsTask extends StartPublishTask
{

	/**
	 * Written on the background thread in publishTribe and read later in startCoverUploadService;
	 * it stays 0 if fetching the media list fails.
	 */
	int numberSelected = 0;
	/**
	 * Collects the event parameters; the same map goes to both the Flurry logger and the debug
	 * logger.
	 */
	HashMap<String, String> analyticsParams = new HashMap<String, String>();
	
	public StartPublishAnalyticsTask(NApplication app,
			Context context,
			String id,
			String t,
			String d,TribeVisibility v, Tribe tribe,List<String> i,String c, String f,TribeKind ty,ArrayList<GalleryImage> photos,int coverIndex, Bitmap coverBitmap) 
	{
		super(app,context,id,t,d,v, tribe,i,c,f,ty,photos,coverIndex,coverBitmap);
		
	}
	
	@Override
	protected Void doInBackground(java.lang.Void[] code)
	{
		return (java.lang.Void)publishTribe(code);
	}

    @Override
	protected Void publishTribe(java.lang.Void[] code) 
    {
    	// The base upload, visibility and tribe-info work runs first, and the status update and
    	// media count follow it.
    	super.publishTribe(code);
    	// Each API call has its own try, so a failed status update still lets the media count be
    	// fetched; the error code from toErrorCode is discarded.
    	try {
    		tribeApi.updateCoverPhotoStatus(CoverPhotoStatus.CREATED, tribeId);
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
		}
    	try {
    		numberSelected = tribeApi.getTribeMedia(tribeId).size();
		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
		}
    	
    	return null;
    }
    
	@Override
	protected void startCoverUploadService(java.lang.Void p1)
	{
		if (coverUri == null) {
			analyticsParams.put("coverphotoUploaded", String.valueOf(false));
		} else {
			analyticsParams.put("coverphotoUploaded", String.valueOf(true));
                }
		// A null description counts as length 0; the title is read with no null check, so it must
		// be non-null here.
		int descSize =   tribeDescription !=null ?   tribeDescription.length(): 0;
		analyticsParams.put("tribeDescLength", FlurryUtils.toFourthRangeLabel(descSize));
		analyticsParams.put("tribeTitleLength", FlurryUtils.toThirdRangeLabel(tribeTitle.length()));
		analyticsParams.put("numberSelected",FlurryUtils.toDurationLabel(numberSelected));
		// Only PICTURE and LIVE log an event; any other kind logs nothing, although the parameters
		// above are still in the map.
		switch(tribe.tribeType())
		{
			case PICTURE:
			     analyticsParams.put("gridViewUsed", String.valueOf(tribe.isGridViewUsed()));
			     analyticsParams.put("myTurnUsed", String.valueOf(tribe.isMyTurnUsed()));
			     analyticsParams.put("thumbnailUsed", String.valueOf(tribe.isThumbnailUsed()));
			     FlurryAgent.logEvent("TwEndPicTribeActivity", analyticsParams);
			     FlurryUtils.logEventDebug("TwEndPicTribeActivity", analyticsParams);
			     break;
			case LIVE:
			     analyticsParams.put("gridViewUsed", String.valueOf(tribe.isGridViewUsed()));
			     analyticsParams.put("myTurnUsed", String.valueOf(tribe.isMyTurnUsed()));
			     analyticsParams.put("pipOnOffUsed", String.valueOf(tribe.isPipUsed()));
			     FlurryAgent.logEvent("TwEndLiveTribeActivity", analyticsParams);
			     FlurryUtils.logEventDebug("TwEndLiveTribeActivity", analyticsParams);
			     break;
		}

	  	// The base method starts the cover upload service and cancels the progress dialog.
	  	super.startCoverUploadService(p1);
		Toast.makeText(application, "Your tribe will be uploaded shortly", Toast.LENGTH_LONG).show();
		// This local hides the tribe field: it reads the application's current tribe, not the one
		// given to the constructor.
		Tribe tribe = application.getCurrentTribe();
		// Any exception here, including one from a null current tribe, is only printed, so the
		// method still returns normally.
		try {
            TriggerWithArgs resumeTrigger = new TriggerWithArgs<>(
                    UiEvent.APP_HOME_TRIBE_END, String.class, Integer.class);
            application.getSessionManager().fireTriggerWithArgs(resumeTrigger, tribe.getTribeID(), 2041);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
