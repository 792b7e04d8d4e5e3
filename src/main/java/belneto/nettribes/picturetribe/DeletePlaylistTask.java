/*
 * Removes a posted playlist behind a loading dialog that shows the tribe name. The background pass
 * calls the overridable deleteEntry, which here deletes the ReTribe on the server. It then deletes
 * the tribe's file from the media store and its image captions. UnpublishPlaylistTask reuses this
 * order by overriding only deleteEntry. Afterwards finishDelete closes the dialog and calls
 * onSuccess with null.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.os.AsyncTask;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

// This class is to delete a posted playlist
public class DeletePlaylistTask extends AsyncTask<Void, Void, Void> {

    String tribeId;
    PlaylistTaskCallback callback;
    /**
     * Assigned in doInBackground before deleteEntry runs, so overrides of deleteEntry can use it.
     */
    TribeApi tribeApi;
    private final String logTag = "C57_DeletePlaylistEntry";
    Context context;
    MediaFileStore entryCache;
    LoadingDialog2 progressDialog;
    String tribeName;


    public DeletePlaylistTask( String tribeId, PlaylistTaskCallback callback, String tribeName, Context c ) {
        this.tribeId = tribeId;
        this.callback = callback;
        this.context =c;
        this.tribeName=tribeName;
        this.progressDialog = new LoadingDialog2(context);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        // The tribe name is passed as the dialog's second text argument, while the first is empty.
        progressDialog.showMessage(context, "", tribeName );
    }

    @Override
    protected Void doInBackground(Void... args) {

        Log2.logAtLevel(logTag, "Deleting playlist plalist through async task", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        ApiFacade apiService = ApiClientHolder.getInstance().getApi();
        tribeApi = apiService.getTribeApi();

        // deleteEntry runs first; if it throws, the error is only logged and the cached file and
        // server tribe are still deleted.
        try {
            deleteEntry();
        }
        catch( RuntimeException e ) {
            Utils.toErrorCode(e);
        }
        // The file is deleted by tribe id, and this call is outside any try block.
        entryCache= apiService.getMediaFileStore();
        entryCache.deleteFile(tribeId);
        try {
            tribeApi.deleteImageCaptions(tribeId);
        }
        catch( RuntimeException e ) {
            Utils.toErrorCode(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        finishDelete(arg);
    }


    protected void deleteEntry()
    {
        // Subclasses replace this single server call while keeping the rest of the flow.
        tribeApi.deleteReTribe(tribeId);
    }


    protected void finishDelete( Void arg )
    {
        progressDialog.cancel();
        // Success is reported even if deleteImageCaptions failed, since that error is only logged.
        callback.onSuccess(null);
    }

}
