/*
 * Replaces a playlist tribe's contents with the given gallery images and files while a loading
 * dialog is shown. doInBackground gets the TribeApi and calls the overridable updateTribe.
 * finishUpdate then closes the dialog and calls onSuccess with null. UpdatePlaylistInfoTask
 * overrides updateTribe to restart the tribe instead.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;
import android.os.AsyncTask;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.io.File;
import java.util.List;

public class UpdatePlaylistEntryTask extends AsyncTask<Void, Void, Void> {

    private final String logTag = "C57_UpdatePlaylistEntry";
    String tribeId;
    List<GalleryImage> mediaList;
    List<File> files;
    PlaylistTaskCallback callback;
    /**
     * Assigned in doInBackground before updateTribe, so overrides can use it.
     */
    TribeApi tribeApi;
    Context context;
    LoadingDialog2 progressDialog;


    public UpdatePlaylistEntryTask( String tribeId, PlaylistTaskCallback callback ,List<GalleryImage> mediaList,  List<File> files, Context c) {
        context=c;
        this.progressDialog = new LoadingDialog2(context);
        this.tribeId = tribeId;
        this.callback = callback;
        this.mediaList=mediaList;
        this.files=files;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog.showMessage(context, "", "" );
    }

    @Override
    protected Void doInBackground(Void ... args) {

        Log2.logAtLevel(logTag, "Updating playlist through async task", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ApiFacade apiService = ApiClientHolder.getInstance().getApi();
        tribeApi = apiService.getTribeApi();

        // No exception is caught around this call.
        updateTribe();

		return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
        finishUpdate(arg);
    }

    protected void finishUpdate( Void arg )
    {
        progressDialog.cancel();
        // onSuccess receives null whatever the update did; only a thrown exception keeps this
        // method from running.
        callback.onSuccess( null );
    }

    protected void updateTribe( )
    {
        // The images and the files are passed as two separate lists, exactly as the constructor
        // received them.
        tribeApi.replaceTribeContents(tribeId, mediaList,files );
    }


}
