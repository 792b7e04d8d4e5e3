/*
 * Uploads tuning results on a background thread, then chains a parameter fetch. doInBackground
 * wraps the given AecTuningParams in an AecCalibrationParams and tags it with the device model and
 * build id. It sends the result through the settings API and only logs a RuntimeException from the
 * save. onPostExecute then starts FetchAecParamsTask with the same editor, so the fetch begins
 * only after the upload attempt ends, whether or not it succeeded.
 */
package belneto.nettribes.login;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.AecCalibrationParams;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.SettingsApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

/**
 * AsyncTask for saving/uploading calculated AEC Calibration Parameters to Server
 */
class PostAecParamsTask extends AsyncTask<Void, Void, Void> {
	private static final String LOGTAG = "C57LOGModule07UI_TuneAec";

	final TuneAec tuneAec;
	SharedPreferences.Editor editor;
	private SettingsApi settingsApi;
	private AecTuningParams tuningParams;

	public PostAecParamsTask(TuneAec tuneAec, AecTuningParams tuningParams,
			SharedPreferences.Editor editor) {
		this.tuneAec = tuneAec;
		this.tuningParams = tuningParams;
		this.editor = editor;

	}

	@Override
	protected Void doInBackground(Void... params) {
		Log2.logError(LOGTAG, "enter PostAecCalibrationParamsToServer");

		final ApiFacade api = ApiClientHolder.getInstance().getApi();
		settingsApi = api.getSettingsApi();
		AecCalibrationParams savedparams = new AecCalibrationParams(tuningParams);
		savedparams.setDeviceName(Utils.getDeviceModel());
		savedparams.setBuildNumber(Utils.getBuildId());

		try {
			settingsApi.saveAecCalibration(savedparams);
		} catch (RuntimeException e1) {
			Log2.logError(LOGTAG, "RuntimeException in setAecCalibrationParams");
			e1.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		// The thread pool executor lets the fetch run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		new FetchAecParamsTask(tuneAec, editor)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
