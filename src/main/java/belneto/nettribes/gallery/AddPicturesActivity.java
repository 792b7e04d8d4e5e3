/*
 * Lets the user pick gallery images and sends them to the tribe named by the "tribeID" intent
 * extra. The camera page is shown only when enabledFeatures contains 2049. A submit first checks
 * the count against maxPictures, then calls confirmSelection. On a non-zero result it hands the
 * selected items to UpdatePlaylistInfoTask. When that task succeeds, the callback fires
 * POST_ADD_PLAYLIST through the session manager with the same tribe id, so tribeId must be set in
 * onCreate before any submit.
 */
package belneto.nettribes.gallery;

import android.os.AsyncTask;
import android.os.Bundle;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.picturetribe.UpdatePlaylistInfoTask;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

/*
 * Activity for adding pictures to the trail.
 */
public class AddPicturesActivity extends PictureGalleryWithCamera {
    /**
     * Read in onCreate from the "tribeID" extra; getExtras() is dereferenced there, so the
     * starting intent must carry extras. The same value goes to the task and to the success event.
     */
    String tribeId = null;
    /**
     * A value of 0 or less turns the limit off because of the maxPictures > 0 guard. With 20,
     * selecting 21 images shows a toast and submits nothing.
     */
    private int maxPictures = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tribeId = getIntent().getExtras().getString("tribeID");
        app.showUiText("Please select images to share",
                      MessageType2.TOAST, 2000,
                      true, false);
    }

    @Override
    protected void initFragments() {
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager());
        ((GalleryPagerAdapter) pagerAdapter).setShowCamera(enabledFeatures.contains(Integer.valueOf(2049)));
        ((GalleryPagerAdapter) pagerAdapter).prepare();
        galleryFragment = ((GalleryPagerAdapter) pagerAdapter).getSelectionFragment();
        hideActionBarOnCamera = ((GalleryPagerAdapter) pagerAdapter).getHeaderFragment();
    }

    @Override
    protected void submitSelection() {
        if (setCameraColumns.getSelectedCount() > maxPictures && maxPictures > 0) {
            app.showUiText("Cannot select more than " + maxPictures + " images",
                          MessageType2.TOAST, 2000,
                          true, false);
        } else {
            // A zero result from confirmSelection counts as an empty selection and shows the
            // status-bar error instead of starting the task.
            if (confirmSelection() != 0) {
                ArrayList<GalleryImage> pictures = (ArrayList<GalleryImage>) selectionSource.getSelectedItems();
                // onSuccess forwards tribeId as the event argument and only prints any exception
                // from firing it. onFailure does nothing, so a failed update gives no message
                // here.
                PlaylistTaskCallback callback = new PlaylistTaskCallback() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            TypedEvent<String> startAddPlaylist = new TypedEvent<>(UiEvent.POST_ADD_PLAYLIST, String.class);
                            app.getSessionManager().fireTriggerWithArg(startAddPlaylist, tribeId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                };
                // this is the activity here, not the callback. Running on THREAD_POOL_EXECUTOR
                // keeps the task from queuing behind other AsyncTasks on the default serial
                // executor.
                new UpdatePlaylistInfoTask(tribeId, callback, pictures, null, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                app.showUiText("Please select images to share",
                              MessageType2.STATUS_BAR_ERR_MSG,
                              2000,
                              true, false);
            }
        }
    }

    @Override
    protected void onBackNavigation() {
        // An open folder is closed first. Only with no folder open and nothing selected does back
        // leave the activity.
        if (galleryFragment.isFolderOpen()) {
            dismissGallery();
        } else if (!setCameraColumns.hasSelection()) {
            onBackPressed();
        } else {
            dismissGallery();
        }
    }

    @Override
    protected void onConfirm() {
        // The base confirm step runs before the count check and upload in submitSelection.
        super.onConfirm();
        submitSelection();
    }

    @Override
    protected String getEntryTag() {
        return "AddPicToTrail";
    }

    protected String getTribeId() {
        return tribeId;
    }
}
