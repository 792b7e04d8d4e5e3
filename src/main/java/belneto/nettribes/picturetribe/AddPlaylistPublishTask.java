/*
 * Publishes pictures added to an existing tribe. In the background it looks up the cached tribe,
 * uploads the cover (only when one was chosen) and the playlist photos through the
 * StartPublishTask superclass, then marks the cover CREATED and the tribe UPLOADING on the server
 * and in the app cache. publishTribe must fill the inherited service fields before
 * uploadCoverPhotos calls into the superclass. On the UI thread it then starts the cover upload
 * service, shows a toast, fires the home tribe-end trigger with the tribe id, and logs an
 * analytics event with the number of pictures added.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.widget.Toast;

import jalvivan.c57server.api.model.TribeState;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.CoverPhotoStatus;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribeterminate.StartPublishTask;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class AddPlaylistPublishTask extends StartPublishTask {
	
	/**
	 * Supplies the tribe id, the image list, the hasSelection flag and the cover index and bitmap
	 * passed to the superclass.
	 */
	final AddPlaylistPostSelect select;
	
	private TribeContentApi tribeService = null;
	
	/**
	 * Picture count the cached tribe reports before this addition; it is passed to both superclass
	 * upload calls.
	 */
	private int trailPicCount = 0;
	private TribeInfoStd tribeInfo = null;

	/**
	 * Size of the selection when the task is built; it is used only for the analytics event after
	 * publishing.
	 */
	private int picCount = 0;
	
	public AddPlaylistPublishTask( AddPlaylistPostSelect select, NApplication app, Context context, String tribeName,
                                   String tribeDesc, String tripName ) {
		super( app, context, tribeName, tribeDesc, tripName, select.imageSelection, select.getCoverIndex(),
				select.getCoverBitmap());
		this.select = select;
		// imageSelection must be non-null here, because size() is called on it.
		this.picCount = select.imageSelection.size();
		Log2.logInfo( ImageSelectBase.logTag, "In constructor of AddPlaylistPublishTask");
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return publishTribe(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		startCoverUploadService(result);
	}
	
	@Override
    protected Void publishTribe( Void...args) {

        // The inherited fileStore and tribeApi fields are filled here, before uploadCoverPhotos
        // calls into the superclass.
        ApiFacade apiService = ApiClientHolder.getInstance().getApi();
        tribeService = apiService.getTribeContentApi();
        fileStore = apiService.getMediaFileStore();
        tribeApi = apiService.getTribeApi();
        
        
        // If the tribe is not cached, nothing is published.
        tribeInfo = tribeService.getCachedTribe(select.tribeId);
        if( tribeInfo == null ) {
            Log2.logAtLevel( ImageSelectBase.logTag, "Tribe not found in cache: " + select.tribeId,
            		LogLevel.APP_LOG_LEVEL_ERROR);
            return null;
        }
        // Read before any upload, so both upload calls get the count the tribe had before this
        // addition.
        trailPicCount = tribeInfo.getTrailPicCount();
        
        // IOExceptions are logged inside this call and do not stop the status updates below.
        uploadCoverPhotos();
        
       
        
        // The server and cache updates run in order. If one throws, the later ones are skipped,
        // including the cache put.
        try {
        	tribeApi.updateCoverPhotoStatus(CoverPhotoStatus.CREATED, select.tribeId);
        	tribeInfo.setTribeState(TribeState.UPLOADING);
        	tribeService.updateTribe(tribeInfo);

        	// The same TribeInfoStd object, now in the UPLOADING state, is stored in the
        	// application cache under the tribe id.
        	application.getTribeInfoCache().put(select.tribeId, tribeInfo);
        }
        catch( RuntimeException e ) {
           

            // The converted code only feeds the log message. onPostExecute still runs after this.
            ResultCode result = Utils.toErrorCode(e);
            Log2.logAtLevel( ImageSelectBase.logTag, "call to web server for ending post playlist Failed: " + result,
            		LogLevel.APP_LOG_LEVEL_ERROR);
        }
        // Every path returns null, so startCoverUploadService receives null whatever the outcome.
        return null;
    }                                                                                                                                                      
	
	
	@Override
    protected void startCoverUploadService(Void result) {
		Log2.logInfo( ImageSelectBase.logTag, "onPostExecute of AddPlaylistPublishTask" );
        super.startCoverUploadService(result);
        Toast.makeText( application, "Your story will be uploaded shortly", Toast.LENGTH_LONG).show();
		try {
			TriggerWithArgs trigger = new TriggerWithArgs<>(UiEvent.APP_HOME_TRIBE_END, String.class, Integer.class);
			application.getSessionManager().fireTriggerWithArgs(trigger,select.tribeId,2041);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		HashMap<String, String> params = new HashMap<String, String>();
		// The picture count is turned into a label by FlurryUtils.toDurationLabel before the event
		// is sent.
		params.put("NumPicsAdded", FlurryUtils.toDurationLabel(picCount));
		FlurryUtils.logFlurryEvent("TwAddPicToStory", params);
	}
	
	private void uploadCoverPhotos()
    {
		// With a null or empty selection nothing is uploaded, but publishTribe still sends the
		// status updates.
		if( select.imageSelection == null || select.imageSelection.size() == 0 )
		{
			return;
		}
		
		
        Log2.logError( ImageSelectBase.logTag, "image list size: " + select.imageSelection.size() );
        try {
        
        	// Without a selection, coverIndex is set to -1 instead of uploading a cover. The
        	// playlist photos are uploaded in both cases.
        	if( select.hasSelection ) { 	
        		super.uploadCoverPhoto(trailPicCount );
        	}
        	else
        	{
        		coverIndex = -1;
        	}
    	
        	super.uploadPlaylistPhotos( trailPicCount );
        } 
        catch (IOException e) {
            e.printStackTrace();
            
            Log2.logAtLevel( ImageSelectBase.logTag, "Could not decode bitmap from the path of the selected cover photo" +
            		"OR Could not create cropped photo for upload", LogLevel.APP_LOG_LEVEL_ERROR );
        }
        
        
    }
}
