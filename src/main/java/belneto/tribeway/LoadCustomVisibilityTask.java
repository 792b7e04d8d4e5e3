/*
 * Loads a tribe's custom visibility list in the background and then opens the visibility dialog. A
 * loading dialog is shown before the request starts. The server's user id list is stored in the
 * controller's customContacts. On success the controller's showVisibilityDialog opens; on failure
 * a connection error appears in the status bar.
 */
package belneto.tribeway;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

class LoadCustomVisibilityTask extends AsyncTask<Void, Void, ResultCode> {
    /**
     * Starts as SUCCESS and changes only when the request throws, so it is the result returned to
     * onPostExecute.
     */
    private ResultCode status=ResultCode.SUCCESS;
    LoadingDialog progressDialog;
    final VisibilityController controller;
    LoadCustomVisibilityTask(VisibilityController controller) {
        progressDialog = new LoadingDialog(controller.fragmentActivity);
        this.controller = controller;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.showLoading(controller.fragmentActivity, "",null,false);
    }
    @Override
    protected ResultCode doInBackground(Void... params) {
        return fetchVisibilityGroup(params);
    }
    @Override
    protected void onPostExecute(ResultCode result) {
        handleResult(result);
    }
    protected ResultCode fetchVisibilityGroup( Void... params )
    {
        TribeApi api=ApiClientHolder.getInstance().getApi().getTribeApi();
        try
        {
            // Runs on the background thread. A null group makes the next line throw a
            // NullPointerException, which the catch below turns into FAILURE.
            CustomVisibilityGrp grp = api.getTribeVisibility(controller.tribeInfo.getTribeId());
            // Replaces the controller's list from the background thread. The dialog opened in
            // handleResult, on the UI thread, reads it afterwards.
            controller.customContacts = grp.getUserIdList();
        }
        catch(RuntimeException e)
        {
            e.printStackTrace();
            status = ResultCode.FAILURE;
        }
        return status;
    }
    protected void handleResult(ResultCode resultCode )
    {
        // Closes the loading dialog before either branch, so it goes away on both success and
        // failure.
        progressDialog.cancel();
        if(ResultCode.SUCCESS!=resultCode)
            controller.application.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, 2000, true, false);
        else
            controller.showVisibilityDialog();
    }
}
