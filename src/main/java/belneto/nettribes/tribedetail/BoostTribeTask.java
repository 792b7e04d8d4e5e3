/*
 * Sends a boost request for the popup's tribe on a worker thread and reports the outcome on the UI
 * thread. The constructor fixes the three flags and builds the dialog. onPreExecute shows
 * "Boosting...", doInBackground delegates to doBoost, and onPostExecute hands the code to
 * onBoostResult, which closes the dialog, shows a toast and finishes the popup.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

class BoostTribeTask extends AsyncTask<Void, Void, ResultCode> {
    final BoostTribePopUp popup;
    LoadingDialog2 progressDialog;
    boolean sendNotifications = false;
    boolean featured = false;
    boolean featuredNotification = false;

    /**
     * Logs the three flags so they can be matched with the request that doBoost sends.
     */
    public BoostTribeTask(BoostTribePopUp boostTribePopUp,
                          boolean sendNotifications, boolean feat, boolean featNotify) {
        this.popup = boostTribePopUp;
        this.progressDialog = new LoadingDialog2(popup);
        this.sendNotifications = sendNotifications;
        this.featured = feat;
        this.featuredNotification = featNotify;
        Log2.logInfo("BoostTribePopUp",
                "Send notifications : " + this.sendNotifications
                        + ", Featured: " + this.featured
                        + ", Featured notification: " + featuredNotification);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.showMessage(popup, "Boosting...", "");
    }

    /**
     * Returns SUCCESS unless boostTribe throws a RuntimeException, which Utils.toErrorCode turns
     * into a ResultCode; other throwables are not caught here.
     */
    protected ResultCode doBoost(Void... params) {
        ResultCode retCode = ResultCode.SUCCESS;

        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            tribeApi.boostTribe(popup.tribeId, sendNotifications, featured,
                    featuredNotification);
        } catch (RuntimeException e) {
            retCode = Utils.toErrorCode(e);
        }
        return retCode;
    }

    protected void onBoostResult(ResultCode result) {
        progressDialog.cancel();
        // Every code other than SUCCESS gets the same failure toast, and the popup is finished
        // after either outcome.
        if (result.equals(ResultCode.SUCCESS)) {
            popup.app.showUiText("Successfully boosted", MessageType2.TOAST,
                    3500, true, false);
        } else {
            popup.app.showUiText("Failed to boost", MessageType2.TOAST, 3500,
                    true, false);
        }
        popup.finish();
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return doBoost();
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        onBoostResult(result);
    }
}
