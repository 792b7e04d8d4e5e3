/*
 * Sends the grid's selected images to the tribe's playlist and then publishes it. The next action
 * copies the grid selection into the shared selection and runs UpdatePlaylistInfoTask. On success
 * it starts AddPlaylistPublishTask with the tribe id, cover uri and folder id. Submitting instead
 * runs UnpublishPlaylistTask and then goes home.
 */
package belneto.nettribes.picturetribe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;

public class AddPlaylistPostSelect extends PlaylistPostSelect {

    boolean hasSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log2.logInfo(logTag, "onCreate AddPlaylistPostSelect");
        logTag = "C57_" + this.getClass().getSimpleName();

        // The flag is reset on each creation; setCoverImage sets it once a cover is picked.
        hasSelection = false;
        
        actionLabel = "Share";
        
        // Hides the notice layout and its text on this screen.
        showFailedTribeNotice();
    }
    @Override
    public void setCoverImage(GalleryImage image) {
        super.setCoverImage(image);
        hasSelection = true;
    }

    @Override
    protected void showDefaultCover() {
 
        Log2.logError(logTag, "enter  showDefaultCoverImage");
        // Replaces the inherited default cover with CoverBitmapLoadTask on the shared thread pool;
        // showDefaultCoverBase still reaches the inherited version.
        new CoverBitmapLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void proceedWithImages() {
        ArrayList<GalleryImage> datalist = gridFragment.getSelectedItems();
        // The same list becomes both the selected and the pending items.
        selection.setSelectedItems(datalist);

        selection.setPendingItems(datalist);

        // The casts require the selection to hand back ArrayList instances.
        imageSelection = (ArrayList<GalleryImage>) selection.getSelectedItems();
        selectedImages = (ArrayList<GalleryImage>) selection.getPendingItems();

        // Update success leads to onUploadFinished, which publishes.
        PlaylistTaskCallback updateTaskCallback = new AddPlaylistPostSelect$1(this);

        UpdatePlaylistInfoTask updatePlaylistTask = new UpdatePlaylistInfoTask(tribeId,
                updateTaskCallback, datalist, null, this);
        updatePlaylistTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void handleNextAction() {

        Log2.logInfo(logTag, "handleNextAction clicked");
        proceedWithImages();


    }
    
    @Override
    protected void submitPlaylistPost() {
    	
        // Unpublish success returns to the home screen.
        PlaylistTaskCallback unpublishCallback = new AddPlaylistPostSelect$2(this);
        
    	UnpublishPlaylistTask unpublishTask = new UnpublishPlaylistTask(tribeId,
    			unpublishCallback, "Canceling upload...", this);
    	unpublishTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	
    }

    private void showFailedTribeNotice() {
        noticeLayout.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);
    }

    /**
     * Gives access to the inherited showDefaultCover, which the override above replaces.
     */
    final void showDefaultCoverBase() {
        super.showDefaultCover();
    }

    @Override
    protected void onUploadFinished() {
        new AddPlaylistPublishTask (this, app, this, tribeId, coverUri, tribeFolderId)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
