/*
 * Runs playlist creation as an AsyncTask behind a cancelable loading dialog. The constructor takes
 * the session's selected images. doInBackground creates and starts a PLAYLIST_POST social tribe on
 * the server. finishAdd then reports to the PlaylistTaskCallback or shows a status-bar error.
 * Cancelling the dialog cancels the task, and onCancelled hands any known tribeId to
 * CancelPlaylistTask, which reads this task's tribeApi field.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeType;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.List;

/**
 * Creates a playlist tribe from the session's selected images. If creation fails or is cancelled
 * after an id exists, its ReTribe is deleted again.
 */
public class AddPlaylistTask extends AsyncTask<Void, Void, ResultCode> {

    /**
     * Assigned in doInBackground and also read by CancelPlaylistTask through its parent reference.
     */
    TribeApi tribeApi;
    private final String logTag = "C57_AddPlaylistEntry";
    MutableSelection<GalleryImage> tribeRepository;
    List<GalleryImage> selectedImages;
    /**
     * Stays null until createTribe returns. The failure and cancel paths use null to decide
     * whether there is a server tribe to delete.
     */
    String tribeId = null;
    NApplication application;
    Context context;
    LoadingDialog2 progressDialog;
    PlaylistTaskCallback callback;

    public AddPlaylistTask( Context context, PlaylistTaskCallback callback ,  NApplication application) {
        this.context=context;
        this.progressDialog = new LoadingDialog2(context);
        this.callback = callback;
        this.application = application;
        tribeRepository = application.getSessionManager().getContentSourceView();
        selectedImages = tribeRepository.getSelectedItems();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.showMessage(context,"","");
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {

                // cancel(true) allows the background thread to be interrupted, and Android then
                // calls onCancelled instead of onPostExecute.
                AddPlaylistTask.this.cancel(true);
            }
        });
    }

    @Override
    protected ResultCode doInBackground(Void... args) {

        Log2.logAtLevel(logTag, "Adding plalist through async task", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        ApiFacade apiService = ApiClientHolder.getInstance().getApi();
        tribeApi = apiService.getTribeApi();
        TribeType tribeType = TribeType.PLAYLIST_POST;
        try {
            // tribeId is assigned before startTribe runs, so if startTribe fails the cleanup below
            // still has an id to delete.
            tribeId = tribeApi.createTribe(TribeIdentity.SOCIAL, tribeType,
                    C57Boolean.TRUE, selectedImages, null).getTribeId();
            tribeApi.startTribe(tribeId);

            Log2.logAtLevel(logTag, "Successfully added playlist. TribeId: " + tribeId, LogLevel.APP_LOG_LEVEL_INFORMATION);
        }
        catch( RuntimeException e ) {
            // Every RuntimeException ends as FAILURE here; the converted error code is not
            // returned.
            Utils.toErrorCode(e);
            if( tribeId!= null )
            {
                tribeApi.deleteReTribe( tribeId );
            }
            // onFailure is called on the background thread, and finishAdd later also shows the
            // error text for FAILURE.
            callback.onFailure();
            return ResultCode.FAILURE;
        }
        return ResultCode.SUCCESS;
    }

    @Override
    protected void onCancelled()
    {
    	// A cancelled task skips onPostExecute, so the dialog is closed here instead.
    	if( progressDialog != null ) {
    		progressDialog.cancel();
    		progressDialog = null;
    	}
        // tribeId is null if cancellation came before createTribe returned, and then no delete is
        // issued. Otherwise the server delete runs on its own task, away from the UI thread.
        if( tribeId!= null )
        {
            (new CancelPlaylistTask( this, tribeId) ).executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        }
    }

	@Override
	protected void onPostExecute(ResultCode result) {
		finishAdd(result);
	}

    protected void finishAdd( ResultCode result )
    {
    	if( progressDialog != null ) {
    		progressDialog.cancel();
    		progressDialog = null;
    	}
        // SUCCESS is returned only after createTribe has returned, so tribeId is set on this path.
        if (ResultCode.SUCCESS == result && tribeId != null) {
            Log2.logAtLevel(logTag, "Successfully added playlist.On Post Execute", LogLevel.APP_LOG_LEVEL_INFORMATION);
            callback.onSuccess( tribeId );
        }

        else if( ResultCode.HTTP_FAILURE == result) {
            application.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
            Log2.logAtLevel(logTag, "Add playlist Tribe failed " + result, LogLevel.APP_LOG_LEVEL_ERROR);
        }
        else {
            application.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
            Log2.logAtLevel(logTag, "Add playlist Tribe failed " + result, LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
