/*
 * Fetches account settings in the background and shows the subscription expiry date on an
 * AccountSettingsActivity. The fetched settings are stored on the activity. A loading dialog is
 * shown only when no settings were stored yet. The activity's loadTask reference is cleared when
 * the task completes or is cancelled.
 */
package belneto.tribeway;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import jalvivan.nettribes.api.SettingsApi;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

class SubscriptionExpiryTask extends AsyncTask<Void, Integer, ResultCode> {

    final AccountSettingsActivity activity;

    private LoadingDialog progressDialog;
    private Date subscriptionExpires = null;
    
    SubscriptionExpiryTask(AccountSettingsActivity activity){
        this.activity = activity;
        this.progressDialog = new LoadingDialog(activity);
    }

    @Override protected ResultCode doInBackground(Void... params) {
        return fetchSubscription(params);
    }

    @Override protected void onPostExecute(ResultCode result) {
        showResult(result);
    }
    
    @Override protected void onPreExecute() {
        super.onPreExecute();
        // When settings are already present from an earlier load, no dialog is shown and the
        // refresh runs without one.
        if(activity.settings == null){
            progressDialog.showLoading(activity, "" , null, false);
        }
    }

    protected ResultCode fetchSubscription(Void... params) {
        
        final SettingsApi api = ApiClientHolder.getInstance().getApi().getSettingsApi();
        try{
            // The result is written to the activity field from the background thread; on failure
            // the field keeps its earlier value.
            activity.settings = api.getAccountSettings();
        } catch(RuntimeException re){
            return ResultCode.FAILURE;
        }
        
        return ResultCode.SUCCESS;
    }

    @SuppressLint("SimpleDateFormat")
    protected void showResult(ResultCode result) {
        // cancel is called even when the dialog was never shown.
        progressDialog.cancel();
        if (ResultCode.SUCCESS == result) {
            subscriptionExpires = activity.settings.getSubscriptionExpires();
            // A null expiry date leaves the current text unchanged.
            if(subscriptionExpires!=null){
	            // Pattern of a three-letter month, two-digit day and four-digit year; the month
	            // text follows the default locale.
	            final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
	       	 	final String dateStr = sdf.format(subscriptionExpires);
	        	activity.expiryDateText.setText(dateStr);
            }
           	
        } else{
            // On failure the date is hidden but keeps its layout space, and a status-bar error
            // message is shown.
            activity.expiryDateText.setVisibility(View.INVISIBLE);
            activity.app.showUiText("Please check your internet connection", MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
        }
        activity.loadTask = null;
    }

    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	activity.loadTask = null;
    }
}
