/*
 * Asks the server to feature one tribe, showing a loading dialog before the background call and
 * cancelling it afterwards. The call goes through the shared API client, and a toast reports the
 * outcome. A RuntimeException from the call is turned into a ResultCode instead of propagating, so
 * the toast choice depends only on that code.
 */
package belneto.tribeway;

import android.os.AsyncTask;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.SimpleLoadingDialog;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.utils.Utils;

class FeatureTribeTask extends AsyncTask<Void, Void, ResultCode> {
    final TribeCoverImageActivity activity;
    SimpleLoadingDialog progressDialog;
    String tribeId = null;

    public FeatureTribeTask(final TribeCoverImageActivity activity, String tribeId) {
        super();
        this.activity = activity;
        this.progressDialog = new SimpleLoadingDialog(activity);
        this.tribeId = tribeId;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.showLoading(this.activity, "Featuring...", "");
    }

    @Override
    protected ResultCode doInBackground(Void... arg0) {
        // Starts as SUCCESS, so only a thrown RuntimeException changes the outcome;
        // Utils.toErrorCode maps the exception to a failure code.
        ResultCode result = ResultCode.SUCCESS;
        TribeApi tribeApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            // This calls featureTribe, as the dialog and toasts say "featuring".
            tribeApi.featureTribe(tribeId);
        }
        catch (RuntimeException e) {
            result = Utils.toErrorCode(e);
        }

        return result;
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        progressDialog.cancel();
        // Every code other than SUCCESS, whatever its kind, shows the same failure toast for 3500
        // ms.
        if (result.equals(ResultCode.SUCCESS)) {
            activity.app.showUiText("Successfully featured", MessageType2.TOAST, 3500, true, false);
        }
        else {
            activity.app.showUiText("Failed to feature", MessageType2.TOAST, 3500, true, false);
        }
    }
}
