/*
 * Background task that asks the version API which update type applies. On the UI thread it then
 * hands the result to the activity and clears the activity's pollTask reference.
 */
package belneto.nettribes.custom;

import android.os.AsyncTask;

import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.contentprovider.ApiClientHolder;

class UpdateCheckTask
  extends AsyncTask
{
  final BaseActivity activity;
  
  UpdateCheckTask(BaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected Object doInBackground(Object[] params)
  {
    // Raw types make params an Object[] even when execute is given none; the check takes none.
    return fetchUpdateType();
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    onUpdateTypeReady((UpdateType)result);
  }
  
  protected UpdateType fetchUpdateType(Void... params)
  {
    // Runs on the AsyncTask worker thread through doInBackground, so the API call stays off the UI
    // thread.
    return ApiClientHolder.getInstance().getApi().getVersionApi().checkUpdateType();
  }
  
  protected void onUpdateTypeReady(UpdateType updateType)
  {
    this.activity.launchUpdateScreen(updateType);
    this.activity.pollTask = null;
  }
}
