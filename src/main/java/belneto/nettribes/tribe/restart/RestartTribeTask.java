package belneto.nettribes.tribe.restart;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.RetribeDetails;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;

/**
 * This class serves to keep the tribe details so that
 * after pushing to background it can be brought back and tribe restored.
 *
 */

public class RestartTribeTask extends AsyncTask<TribeInfoStd, Void, Void>
{
    NApplication app = null;
    TribeInfoFull tribeFull  = null;
    String tribeId = null;
    TribeInfoStd tribeInfo = null;
    C57Boolean publicFlag = null;

    public RestartTribeTask(NApplication app)
    {
        // Defaults to TRUE, so if the share lookup fails the save permission stays TRUE.
        publicFlag = C57Boolean.TRUE;
        tribeFull  = null;
        tribeId = null;
        tribeInfo = null;
        this.app = app;
    }

	@Override
	protected Void doInBackground(TribeInfoStd... params) {
		return fetchTribeData(params); // call the method of RestartTribeTask.
	}

	@Override
	protected void onPostExecute(Void result) {
		restoreTribe(result); // call the method of RestartTribeTask.
	}

	/**
	 * This method fetches the tribe data from the database and stores it in the fields.
	 */
    protected Void fetchTribeData(TribeInfoStd... params)
    {
        // Only the first TribeInfoStd is used; an empty call throws.
        tribeInfo = params[0];
        tribeId = tribeInfo.getTribeId();
        ApiFacade api = ApiClientHolder.getInstance().getApi(); // get the instance of ApiClientHolder
        TribeContentApi tcApi = api.getTribeContentApi();
        TribeApi tApi = api.getTribeApi();
        
        // A failure leaves tribeFull null, which makes restoreTribe skip all its work.
        try 
        {
        	// fetch the tribe data from database.
            tribeFull = tcApi.getFullTribe(tribeId);
        } 
        catch (RuntimeException ex) 
        {
        	// fetch details failed.
            Log2.logDebug("RetribeTask", "Error in get content for restart tribe in database",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        
        // Caught on its own so a failed save-permission lookup does not discard an already
        // fetched full tribe.
        try 
        {
            publicFlag = tApi.getSavePermission(tribeId);
        } 
        catch (RuntimeException ex) 
        {
            Log2.logDebug("RetribeTask", "Error in get content for restart tribe in database",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        
        return null;
    }

    protected void restoreTribe(Void result)
    {
        // Cannot construct TribeHost item here, instead do it in child classes.
        if(tribeFull != null)
        {
            String user;
            Tribe t = app.getCurrentTribe();

            for(int i=0; i < tribeFull.getParticipants().size(); i++)
            {
                // The own user is skipped so the local user is never added as a participant;
                // equals is called on the self id, so that must not be null.
                if (!app.getSelfId().equals(tribeFull.getParticipants().get(i).getUserId()))
                {
                    user = tribeFull.getParticipants().get(i).getUserId();
                    t.addToParticipantList(user);
                }
            }

            // Throws ClassCastException unless the current tribe is an ImageTribeHost.
            TribeHost host = (ImageTribeHost) t;
            RetribeDetails retribeDetails = null;

            // If any setter throws, the partly filled details object is still handed to the host
            // below.
            try 
            {
            	// set all the tribe dets in the retribeDetails.
                retribeDetails = new RetribeDetails();
                retribeDetails.setTitle(tribeFull.getTribeTitle());
                retribeDetails.setDescription(tribeFull.getTribeDescription());
                retribeDetails.setVisibility(tribeFull.getVisibility());
                retribeDetails.setSavePermissions(publicFlag);
            } 
            catch (RuntimeException ex) 
            {
                Log2.logDebug("RetribeTask", "Error in get content for restart tribe in database",
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }
            
            // set the host details for the retribedetails
            host.setRetribeDetails(retribeDetails);
        }
    }
}
