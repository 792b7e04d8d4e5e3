/*
 * Restores a live tribe after the app returns from the background. On a worker thread it loads the
 * tribe's images and files, each call failing alone to a debug log with its field left null, then
 * lets the base load the full tribe and save permission. On the main thread it installs a new
 * LiveTribeHost as the current tribe, hands the images to the session's content selection and only
 * then runs the base restore, which reads the current tribe, before announcing the restart.
 */
package belneto.nettribes.tribe.restart;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.livetribe.LiveTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import java.io.File;
import java.util.ArrayList;

public class RestartLiveTribeTask extends RestartTribeTask
{
    private ArrayList<File> playlistFiles = null;
    private MutableSelection<GalleryImage> contentLoader = null;
    private ArrayList<GalleryImage> images = null;

    private String tribeId2 = null;
    private TribeInfoStd tribeInfo2 = null;

    public RestartLiveTribeTask(NApplication app)
    {
        super(app);
    }
    
    @Override
    protected Void fetchTribeData(TribeInfoStd... params)
    {
        // Only the first argument is used; calling with none throws.
        tribeInfo2 = params[0];
        tribeId2 = tribeInfo2.getTribeId();
        ApiFacade api = ApiClientHolder.getInstance().getApi();
        TribeApi tApi = api.getTribeApi();
        
        try 
        {
        	// get all the images in the tribe
            images = tApi.getTribeImages(tribeId2); 
        } 
        catch (RuntimeException ex) 
        {
            Log2.logDebug("RetribeTask", "Error in get image content for restart tribe in database",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        
        try
        {
        	// get all the files in the tribe
            playlistFiles = tApi.getTribeFiles(tribeId2);
        }
        catch(RuntimeException ex)
        {
            Log2.logDebug("RetribeTask", "Error in get playlist content for restart tribe in database",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        // The base fetch runs afterwards with the same params, filling the full tribe and save
        // permission.
        super.fetchTribeData(params);
        return null;
    }

    @Override
    protected void restoreTribe(Void result)
    {
        Tribe t = new LiveTribeHost(app);
        // Must be current before super.restoreTribe, which reads the current tribe and casts it to
        // ImageTribeHost.
        app.setCurrentTribe(t);

        contentLoader = app.getSessionManager().getContentSourceView();
        // images is null here if its fetch failed.
        contentLoader.setSelectedItems(images);

        t.updateTribeContent();
        super.restoreTribe(result);
        
		// Fired last, once participants and retribe details are in place.
		app.getSessionManager().fireTrigger(UiEvent.RESTART_PENDING_LIVE_TRIBE);
    }

	/**
	 * Same delegation as the base; fetchTribeData resolves to this class's override either way.
	 */
	@Override
	protected Void doInBackground(TribeInfoStd... params) {
		return fetchTribeData(params); // calls method of class RestartLiveTribeTask.
	}

	@Override
	protected void onPostExecute(Void result) {
		restoreTribe(result);// calls method of class RestartLiveTribeTask.
	}

	/**
	 * Empty, so a cancelled task neither restores nor fires anything.
	 */
	@Override
	protected void onCancelled() {
	}
}
