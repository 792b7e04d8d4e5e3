package belneto.nettribes.picturetribe;

import android.os.AsyncTask;

import belneto.nettribes.gallery.PictureGallery;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Starts a picture tribe with the pictures already picked in a gallery: the selection goes to the
 * app's shared selection, the picture tribe host is set up, and the pick is reported as made, so
 * the flow goes on to choosing the participants.
 */
public class CreatePictureTribeTask extends AsyncTask<Void, Void, Integer> {

    private static final String logTag = "C57_CreatePictureTribeTask";

    private final PictureGallery gallery;
    private final PictureTribeListener listener;
    private final NApplication application;

    public CreatePictureTribeTask(PictureGallery gallery, PictureTribeListener listener, NApplication application) {
        this.gallery = gallery;
        this.listener = listener;
        this.application = application;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Runs off the UI thread; the returned count is only logged.
        return gallery.confirmSelection();
    }

    @Override
    protected void onPostExecute(Integer selectedCount) {
        Log2.logAtLevel(logTag, "picture tribe with " + selectedCount + " pictures", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The host is set up before the pick is reported, in the order the class describes, so
        // PICTURE_SELECTED moves the flow on with the host in place.
        application.getSessionManager().fireTrigger(UiEvent.SETUP_PICTURE_TRIBE);
        application.getSessionManager().fireTrigger(UiEvent.PICTURE_SELECTED);
        // The listener hears last, after both triggers have fired on the UI thread.
        listener.onPictureTribeCreated();
    }
}
