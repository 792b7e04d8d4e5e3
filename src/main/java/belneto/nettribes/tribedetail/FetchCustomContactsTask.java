/*
 * Loads the tribe's saved custom visibility group from the server before the visibility dialog
 * opens. A loading dialog shows while it runs. The background step stores the returned user ids in
 * the presenter's customContactIds. onPostExecute then either opens the presenter's visibility
 * dialog or shows a connection error.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;

import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;

class FetchCustomContactsTask extends AsyncTask<Void, Void, ResultCode> {
	final TribeVisibilityPresenter owner;
	private ResultCode result = ResultCode.SUCCESS;
	LoadingDialog progressDialog = null;

	FetchCustomContactsTask(TribeVisibilityPresenter owner) {
		super();
		this.owner = owner;
		this.progressDialog = new LoadingDialog(this.owner.activity);
	}

	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog.showLoading(owner.activity, "", null, false);
	}

	@Override
	protected ResultCode doInBackground(Void... params) {

		TribeApi api = ApiClientHolder.getInstance().getApi().getTribeApi();
		CustomVisibilityGrp customVisibility = null;
		// Any RuntimeException from the call, or from reading a null response, sets the result to
		// FAILURE and leaves customContactIds unchanged.
		try {
			customVisibility = api.getTribeVisibility(owner.tribeInfo
					.getTribeId());
			owner.customContactIds = customVisibility.getUserIdList();		
		}
		catch (RuntimeException e) {
			e.printStackTrace();
			result = ResultCode.FAILURE;
		}
		return result;

	}

	@Override
	protected void onPostExecute(ResultCode resultCode) {
		progressDialog.cancel();
		// On failure the visibility dialog is not opened at all.
		if (ResultCode.SUCCESS != resultCode) {
			owner.app.showUiText(
					"Please check your internet connection",
					MessageType2.STATUS_BAR_ERR_MSG, 2000, true, false);
		} else {
			owner.showVisibilityDialog();
		}
	}
}
