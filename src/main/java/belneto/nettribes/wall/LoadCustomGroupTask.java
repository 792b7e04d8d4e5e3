/*
 * Shows a loading dialog, then fetches the tribe's custom visibility user list on a background
 * thread into the manager's customContacts. Finally it cancels the dialog and either opens the
 * visibility dialog or shows a connection error. Because the dialog opens only after the fetch, it
 * sees the loaded contacts.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

/**
 * Fetches the custom visibility contacts for the tribe
 * if the tribe visibility is custom
 */
class LoadCustomGroupTask extends AsyncTask<Void, Void, ResultCode>{
    
    final TribeVisibilityManager owner;
    /**
     * Starts as SUCCESS and changes to FAILURE only when the fetch throws.
     */
    private ResultCode status = ResultCode.SUCCESS;
    LoadingDialog progress;

    LoadCustomGroupTask(TribeVisibilityManager owner) {
        this.owner = owner;
        progress = new LoadingDialog(owner.activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress.showLoading(owner.activity, "", null, false);
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
        try{
            CustomVisibilityGrp customGroup = api.getTribeVisibility(owner.tribe.getTribeId());
            // Replaces the manager's list from the background thread. onPostExecute runs after
            // this assignment, so showVisibilityDialog sees the new list.
            owner.customContacts = customGroup.getUserIdList();
        } catch (RuntimeException exp) {
            exp.printStackTrace();
               status = ResultCode.FAILURE;
        }
        return status;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        progress.cancel();
        // Any result other than SUCCESS shows the connection message, and the dialog is not
        // opened.
        if (ResultCode.SUCCESS != result) {
            owner.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, 2000, true, false);
        } else
            owner.showVisibilityDialog();
    }

}
