/*
 * Changes one tribe's visibility on the server in the background and mirrors the change locally in
 * the VisibilityController. A loading dialog covers the call, and a null result means failure and
 * shows a toast. On success the controller's tribe info gets the new visibility, and the returned
 * tribe info replaces that tribe's cache entry.
 */
package belneto.tribeway;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.TribeApi;
import jalvivan.nettribes.api.model.TribeInfoStd;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

class UpdateTribeVisibilityTask extends AsyncTask<Void, Integer, TribeInfoStd> {

    final VisibilityController owner;

    LoadingDialog progressDialog;
    private String tribeId;
    private TribeVisibility visibility;

    public UpdateTribeVisibilityTask(final VisibilityController owner, String tribeId, TribeVisibility visibility){
        this.owner = owner;
        this.progressDialog = new LoadingDialog(owner.fragmentActivity);
        this.tribeId = tribeId;
        this.visibility = visibility;

    }

    @Override protected TribeInfoStd doInBackground(Void... params) {
        return updateVisibility(params);
    }
    
    @Override protected void onPreExecute() {
        super.onPreExecute();
        this.progressDialog.showLoadingWithBackToggle(owner.fragmentActivity, "", null, true, false);
    }

    @Override
    protected void onPostExecute(TribeInfoStd tribeInfo) {
        showUpdateResult(tribeInfo);
    }

    protected TribeInfoStd updateVisibility(Void... params) {
        final TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
        Log2.logDebug("UpdateTribeVisibilityTask", "UpdateTribeVisibility, visibility: " + visibility);
        TribeInfoStd tvi = null;
        final CustomVisibilityGrp grp = new CustomVisibilityGrp();
        // CUSTOM sends the controller's chosen contacts; every other visibility sends an empty
        // user list.
        if(visibility.equals(TribeVisibility.CUSTOM)){
        	grp.setUserIdList(owner.customContacts);
        } else {
        	grp.setUserIdList(new ArrayList<String>());
        }
        try{
        	tvi = api.updateVisibility(tribeId, visibility, grp);
        } catch(RuntimeException re){
            // Returning null is what signals failure to showUpdateResult.
            Utils.toErrorCode(re);
            return null;
        }
        
        // Local state changes only after the server call returns, and this runs on the background
        // thread.
        owner.tribeInfo.setVisibility(visibility);
        final Map<String, TribeInfoStd> map = owner.application.getTribeInfoCache();
        // Without a cache map, only the controller's tribe info is updated.
        if(map != null){
            map.put(tribeId, tvi);
        }
         
        return tvi;
    }

    protected void showUpdateResult(TribeInfoStd tribeInfo) {
        progressDialog.cancel();
        if (tribeInfo == null){
            progressDialog.cancel();
            owner.application.showUiText("Failed to update tribe visibility", MessageType2.TOAST, 2000, true, false);
        } else {
            Log2.logDebug("UpdateTribeVisibilityTask", "onPostExecute UpdateTribeVisibility, visibility: " + visibility);
            // Calls AsyncTask's base onPostExecute directly, not this class's override, so
            // showUpdateResult is not entered again.
            super.onPostExecute(tribeInfo);
        }
        
    }
}
