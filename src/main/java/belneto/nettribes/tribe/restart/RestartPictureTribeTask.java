/*
 * Restores a picture tribe the same way the live task does, with PictureTribeHost as the host. The
 * background step loads images and files, each failure only logged, then the base loads the full
 * tribe and save permission. The main-thread step sets the new host as current, pushes the images
 * into the session's content selection, runs the base restore and fires the pending picture tribe
 * event.
 */
package belneto.nettribes.tribe.restart;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PictureTribeHost;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.UiEvent;

import java.io.File;
import java.util.ArrayList;

public class RestartPictureTribeTask extends RestartTribeTask{
	
    ArrayList<GalleryImage> images;
    ArrayList<File> playlistFiles;
    String tribeId3;
    TribeInfoStd tribeInfo3;
    MutableSelection<GalleryImage> contentLoader;
    
    /**
     * Protected, and hands the base a null application, so app stays null unless assigned
     * elsewhere.
     */
    protected RestartPictureTribeTask()
    {
        super(null);
    }

	/**
	 * Runs on the worker thread; only fetching happens here.
	 */
	@Override
	protected Void doInBackground(TribeInfoStd... params) {
		return fetchTribeData(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		restoreTribe(result);
	}
   
	@Override
	protected Void fetchTribeData(TribeInfoStd... params)
    {
        // Only the first argument is used; calling with none throws.
        tribeInfo3 = params[0];
        tribeId3 = tribeInfo3.getTribeId();
        ApiFacade api = ApiClientHolder.getInstance().getApi();
        TribeApi tApi = api.getTribeApi();
        
        try 
        {
        	// get the image files of the tribe
            images = tApi.getTribeImages(tribeId3); 
        } 
        catch (RuntimeException ex) 
        {
            Log2.logDebug("RetribeTask", "Error in get image content for restart tribe in database",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        
        try
        {
        	// get the playlist files of the tribe
            playlistFiles = tApi.getTribeFiles(tribeId3);
        }
        catch(RuntimeException ex)
        {
            Log2.logDebug("RetribeTask", "Error in get playlist content for restart tribe in database",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        // The base fetch follows with the same params to fill the full tribe and save permission.
        super.fetchTribeData(params);
        return null;
    }

	@Override
	protected void restoreTribe(Void result) {
        Tribe t = new PictureTribeHost(app);
        // Must be current before super.restoreTribe, which adds participants to the current tribe
        // and casts it to ImageTribeHost.
        app.setCurrentTribe(t);

        contentLoader = app.getSessionManager().getContentSourceView();
        // images is null here if its fetch failed.
        contentLoader.setSelectedItems(images);

        t.updateTribeContent();
        
        super.restoreTribe(result);
        
		// Fired after the base has filled in participants and retribe details.
		app.getSessionManager().fireTrigger(UiEvent.RESTART_PENDING_PICTURE_TRIBE);
	}

}
