/*
 * Guards the inherited playlist-adding background work: with no selected images it reports failure
 * through the callback and skips the parent task entirely; otherwise it hands off to the parent's
 * doInBackground.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

public class AddPlaylistEntryTask extends AddPlaylistTask {

    private final String logTag;

    public AddPlaylistEntryTask(Context context, PlaylistTaskCallback callback, NApplication application) {
        super(context, callback, application);
        logTag = "C57_AddPlaylistEntry";
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        Log2.logAtLevel(logTag, "Adding plalist through async task", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ResultCode result;

        // A null or empty selection calls onFailure directly from the worker thread and returns
        // FAILURE without running super.
        if (selectedImages == null || selectedImages.size() == 0) {
            callback.onFailure();
            result = ResultCode.FAILURE;
        } else
            result = super.doInBackground(params);
        return result;
    }

}
