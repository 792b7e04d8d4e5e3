/*
 * Runs one settings API job off the UI thread and reports whether it succeeded. The constructor
 * takes the settings and media-store clients from the shared API holder. onPreExecute shows a
 * loading dialog, and doInBackground delegates to runInBackground. onPostExecute routes through
 * onResult, which dismisses the dialog and calls onSuccess or onFailure. Subclasses override
 * runInBackground and the two callbacks; the base runInBackground returns FAILURE, so a task that
 * does not override it always ends in onFailure.
 */
package belneto.tribeway;

import android.content.Context;
import android.os.AsyncTask;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.MediaFileStore;
import jalvivan.nettribes.api.SettingsApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

public class BaseSettingsTask extends AsyncTask<Void, Integer, ResultCode> {

    protected LoadingDialog2 progressDialog;
    protected Context context;
    protected SettingsApi settingsApi;
    protected MediaFileStore secondaryApi;

    public BaseSettingsTask(Context ctx) {
        this.context = ctx;
        // The dialog is created only for a non-null context, so progressDialog stays null
        // otherwise and onResult checks for that.
        if(this.context != null){
            this.progressDialog = new LoadingDialog2(this.context);
        }
        ApiFacade apiFacade = ApiClientHolder.getInstance().getApi();
        this.settingsApi = apiFacade.getSettingsApi();
        this.secondaryApi = apiFacade.getMediaFileStore();
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPreExecute() {
        if(this.context!=null){
        this.progressDialog.showMessage(this.context, "", "");
        }
    }

    protected ResultCode runInBackground(Void... params) {
        return ResultCode.FAILURE;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        onResult(result);
    }

    protected void onResult(ResultCode result) {
        if(this.progressDialog!=null){
            this.progressDialog.cancel();
        }
        // SUCCESS is the receiver of equals, so a null result safely falls through to onFailure
        // like any other non-success code.
        if (ResultCode.SUCCESS.equals(result)){
            onSuccess();
        }else{
            onFailure();
        }

    }

    protected void onSuccess() {
    }

    protected void onFailure() {
    }

}
