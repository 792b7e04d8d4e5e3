/*
 * Runs TuneAec's static parameter fetch off the main thread, then records the current build id in
 * the given preferences editor and commits it on the main thread. A RuntimeException from the
 * fetch is only logged, so onPostExecute still runs.
 */
package belneto.nettribes.login;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

/**
 * AsyncTask for fetching AEC Calibration Parameters from Server
 */
class FetchAecParamsTask extends AsyncTask<Void, Void, Void> {
	private static final String LOGTAG = "C57LOGModule07UI_TuneAec";

	final TuneAec tuneAec;
	SharedPreferences.Editor editor;

	public FetchAecParamsTask(TuneAec tuneAec, SharedPreferences.Editor editor) {
		this.tuneAec = tuneAec;
		this.editor = editor;
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			Log2.logError(LOGTAG,"enter FetchAecCalibrationParmsFromServer");
			TuneAec.processAecParamsFetch();

		} catch(RuntimeException e2) {
			Log2.logError(LOGTAG, "RuntimeException in getAecCalibrationParams");
			e2.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		super.onPostExecute(v);
		Log2.logError(LOGTAG, "enter FetchAecCalibrationParamsFromServer onPostExecute");

		// The build id is written even when the fetch threw; commit writes synchronously and its
		// boolean result is not checked.
		editor.putString("aecTuningBuildNumber", Utils.getBuildId());

		editor.commit(); // applies changes
	}
}
