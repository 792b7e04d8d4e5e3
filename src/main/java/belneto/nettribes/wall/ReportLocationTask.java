package belneto.nettribes.wall;

import android.os.AsyncTask;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

/**
 * Sends the user's location to the server off the UI thread when Home comes to the front. Home
 * skips the report when the place is unchanged or the last report is recent.
 */
class ReportLocationTask extends AsyncTask<Void, Void, ResultCode>
{
	/**
	 * Home is held until the task finishes.
	 */
	final Home home;
	/** True when started from Home's onResume. */
	final boolean onResume;

	ReportLocationTask(Home home, boolean onResume)
	{
		super();
		this.home = home;
		this.onResume = onResume;
	}

	@Override
	protected ResultCode doInBackground(Void... params)
	{
		try
		{
			home.reportUserLocation();
		} catch (RuntimeException e)
		{
			// A failed report is only logged; the next resume tries again.
			Log2.logError("C57LOGModule10Home", "Location report failed (onResume=" + onResume + "): " + e);
			return ResultCode.FAILURE;
		}
		return ResultCode.SUCCESS;
	}
}
