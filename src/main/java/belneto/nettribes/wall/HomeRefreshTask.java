/*
 * Calls home.reportUserLocation on a background thread and turns the outcome into a ResultCode.
 * The result is FAILURE if the call threw a RuntimeException and SUCCESS otherwise.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import belneto.nettribes.contentprovider.ResultCode;

class HomeRefreshTask extends AsyncTask< Void, Void, ResultCode>
{
	final Home home;

	HomeRefreshTask( Home home)
	{
		super();
		this.home = home;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected ResultCode doInBackground(Void... params)
	{
		return refreshHome(params);
	}

	@Override
	protected void onPostExecute(ResultCode result)
	{
		onRefreshResult(result);
	}

	protected ResultCode refreshHome(Void... params)
	{
		ResultCode reloadResult = ResultCode.SUCCESS;

		try
		{
			home.reportUserLocation();

		} catch (RuntimeException e)
		{
			e.printStackTrace();
			reloadResult = ResultCode.FAILURE;
		}
		return reloadResult;
	}

	protected void onRefreshResult(ResultCode result)
	{
		// The result goes only to AsyncTask's default onPostExecute, so nothing on the UI thread
		// reacts to it here.
		super.onPostExecute(result);
	}

}
