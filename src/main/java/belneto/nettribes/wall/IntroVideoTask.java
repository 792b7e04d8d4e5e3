/*
 * Loads the miscellaneous settings in the background while a progress dialog shows. On the UI
 * thread it stores them in the application and opens IntroVideoActivity with their intro video
 * link. Settings are first read through getMiscSettings, and getServerMiscSettings is tried only
 * if that gives null or lacks an intro video. A null result starts no activity and only closes the
 * dialog.
 */
package belneto.nettribes.wall;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.model.MiscSettings;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

public class IntroVideoTask extends AsyncTask<Void, Void, MiscSettings> {

	protected Context context = null;

	protected LoadingDialog2 progressDialog = null;

	public IntroVideoTask(Context context) {
		this.context = context;
		this.progressDialog = new LoadingDialog2(this.context);
	}

	@Override
	protected void onPreExecute() {
		this.progressDialog.showMessage(this.context, "", "");
	}

	@Override
	protected MiscSettings doInBackground(Void... params) {
		return fetchMiscSettings(params);
	}

	@Override
	protected void onPostExecute(MiscSettings miscSettings) {
		openIntroVideo(miscSettings);
	}

	protected MiscSettings fetchMiscSettings(Void... params) {

		SettingsApi settingsApi = ApiClientHolder.getInstance().getApi()
				.getSettingsApi();
		MiscSettings miscSettings = null;
		try {
			miscSettings = settingsApi.getMiscSettings();
		} catch (RuntimeException e) {
			e.printStackTrace();
			Log2.logDebug("C57LOGModule10ShowIntroVideo",
					"Error in gettings misc settings");
			// An exception on the first read returns null here, so the server read is never
			// attempted.
			return miscSettings;
		}

		if (null == miscSettings || null == miscSettings.getIntroVideo()){
			try {
				miscSettings = settingsApi.getServerMiscSettings();
			} catch (RuntimeException e) {
				e.printStackTrace();
				Log2.logDebug("C57LOGModule10ShowIntroVideo",
						"Error in gettings misc setings from server");
				// On a server-read failure the first read's value is returned, which may be null
				// or settings without an intro video.
				return miscSettings;
			}
		}
		
		Log2.logInfo("C57LOGModule10ShowIntroVideo",
				" misc settings returned in home - " + miscSettings.toString());
		return miscSettings;

	}

	protected void openIntroVideo(MiscSettings miscSettings) {
		// The dialog is closed before the null check, so it goes away whether or not a video
		// opens.
		if (this.progressDialog != null)
			this.progressDialog.cancel();

		if (null != miscSettings) {
			// play intro video
			NApplication app = (NApplication) context.getApplicationContext();
			app.setMiscSettings(miscSettings);
			Intent intent = new Intent(context, IntroVideoActivity.class);
			intent.putExtra("introVideoLink", miscSettings.getIntroVideo());
			context.startActivity(intent);
		}
	}
}
