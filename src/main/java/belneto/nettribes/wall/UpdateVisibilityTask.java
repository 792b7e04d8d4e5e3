/*
 * Sends a tribe's new visibility to the server in the background, with the custom contacts when
 * the visibility is CUSTOM and an empty list otherwise. On success it updates the manager's tribe
 * and the app's tribe cache and then refreshes the activity's view. On failure it shows a toast. A
 * null result from doInBackground is the failure signal, and the loading dialog is cancelled on
 * both paths.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Updates the visibility of tribe
 */
class UpdateVisibilityTask extends AsyncTask<Void, Void, TribeInfoStd>{
    
    final TribeVisibilityManager owner;
    LoadingDialog progress;
    private String tribeId;
    private TribeVisibility visibility;

    UpdateVisibilityTask(TribeVisibilityManager owner, String tribeId, TribeVisibility visibility) {
        this.owner = owner;
        this.tribeId = tribeId;
        this.visibility = visibility;
        progress = new LoadingDialog(owner.activity);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.showLoadingWithBackToggle(owner.activity, "", null, true, false);
    }


    @Override
    protected TribeInfoStd doInBackground(Void... params) {
        TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
        Log2.logDebug("UpdateTribeVisibilityTask", "UpdateTribeVisibility, visibility: " + visibility);

        CustomVisibilityGrp customGroup = new CustomVisibilityGrp();
        // Non-custom visibilities send an empty user list, so the group always has a list.
        if (visibility.equals(TribeVisibility.CUSTOM)) {
            customGroup.setUserIdList(owner.customContacts);
        } else
            customGroup.setUserIdList(new ArrayList<String>());

        TribeInfoStd tribe = null;
        try {
            tribe = api.updateVisibility(tribeId, visibility, customGroup);
        } catch (RuntimeException e) {
            Utils.toErrorCode(e);
            return null;
        }
        // Reached only after the server call succeeded, because an exception returns null before
        // this.
        owner.tribe.setVisibility(visibility);
        Map<String, TribeInfoStd> tribeInfoMap = owner.app.getTribeInfoCache();
        // The cache is updated only when it exists, and it stores the object the server returned
        // rather than owner.tribe.
        if (tribeInfoMap != null )
            tribeInfoMap.put(tribeId, tribe);
        return tribe;
    }


    @Override
    protected void onPostExecute(TribeInfoStd result) {
        progress.cancel();
        // A null result means the update call threw.
        if (result == null){
            progress.cancel();
            owner.app.showUiText("Failed to update tribe visibility", MessageType2.TOAST, 2000, true, false);
        } else {
        // Refreshes through the TribeTrails activity cast to LikeView, so that activity must
        // implement LikeView.
        Log2.logDebug("UpdateTribeVisibilityTask", "onPostExecute UpdateTribeVisibility, visibility: " + visibility);
        ((LikeView)owner.owner.activity).refreshView();
        super.onPostExecute(result);
        }
    } 
}
