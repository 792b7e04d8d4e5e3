package belneto.nettribes.custom;

import android.os.AsyncTask;

import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.contentprovider.ApiClientHolder;

/**
 * Queries the update type off the main thread and hands the result back to the activity.
 */
class UpdateTask extends AsyncTask<Void, Void, UpdateType> {
	final TempBaseActivity activity;

	UpdateTask(TempBaseActivity activity){
		super();
		this.activity = activity;
	}

	@Override
	protected UpdateType doInBackground(Void... arg0) {
		return ApiClientHolder.getInstance().getApi().getVersionApi().checkUpdateType();
	}

	@Override
	protected void onPostExecute(UpdateType update) {
		// update may be null if the API call returned null; showUpdateDialog receives it as is.
		activity.showUpdateDialog(update);
		// Clearing the reference lets the activity start a new check once this one has finished.
		activity.sessionCheckTask = null;
	}
}
