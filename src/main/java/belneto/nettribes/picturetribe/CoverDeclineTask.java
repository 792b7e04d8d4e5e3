/*
 * Declines the current tribe's cover photo while a loading dialog shows on the CoverImageSelect
 * screen. In the background it marks the cover DECLINED on the server, deletes the image captions,
 * and starts CoverUploadService with the tribe id and null cover URI and folder id. A runtime
 * error in either server call is only logged and does not stop the later steps. Afterwards it
 * closes the dialog and fires the home tribe-end trigger with the tribe id.
 */
package belneto.nettribes.picturetribe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.CoverPhotoStatus;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.utils.Utils;

class CoverDeclineTask extends AsyncTask<Void, Void, Void> {
	
	protected LoadingDialog2 progressDialog;
	final CoverImageSelect select;
	TribeApi tribeApi = null;
	
	Tribe tribe;
	
	CoverDeclineTask( CoverImageSelect coverSelect ) {
		this.select = coverSelect;
		// Taken on the thread that builds the task, and used for both server calls and for the
		// trigger.
		tribe = select.app.getCurrentTribe();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return declineCover(params);
	}
	
	@Override
	protected void onPostExecute(Void res) {
		finishDecline(res);
	}
	
	@Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    	progressDialog = new LoadingDialog2(select);
		progressDialog.showMessage(select, "", "");
    }
	
	protected Void declineCover( Void...params )
    {
        ApiFacade apiservice = ApiClientHolder.getInstance().getApi();
        tribeApi = apiservice.getTribeApi();
        try {
        	tribeApi.updateCoverPhotoStatus( CoverPhotoStatus.DECLINED, tribe.getTribeID() ); 
        }
        catch( RuntimeException e ) {
        	Utils.toErrorCode(e);
        }
        
        try { 
        	tribeApi.deleteImageCaptions( tribe.getTribeID() ); 
        }
        catch( RuntimeException e ) {
        	Utils.toErrorCode(e);
        }
        
        // Start the cover upload service without a cover
    	Tribe tribe = select.app.getCurrentTribe();
    	
    	Intent serviceIntent = new Intent( select.app, CoverUploadService.class );
    	Bundle bundle = new Bundle();
        bundle.putString( "tribeID", tribe.getTribeID() );
        bundle.putString( "coverURI", null );
        bundle.putString( "tribeFolderID", null );
        serviceIntent.putExtras( bundle );

        select.app.startService(serviceIntent);		
        
        return null;
    }
	
	protected void finishDecline( Void arg )
	{
		// The dialog is null only if onPreExecute never ran.
		if( progressDialog  != null ) {
			progressDialog.cancel();
		}
		
		try {
			TriggerWithArgs trigger = new TriggerWithArgs<>(UiEvent.APP_HOME_TRIBE_END, String.class, Integer.class);
			select.app.getSessionManager().fireTriggerWithArgs(trigger,tribe.getTribeID(),2042);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
