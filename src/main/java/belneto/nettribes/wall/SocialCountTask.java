package belneto.nettribes.wall;

import android.content.Context;
import android.os.AsyncTask;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Counts the user's social connections off the UI thread and reports whether any exist through
 * SocialCountListener.
 */
public class SocialCountTask extends AsyncTask<Void, Void, Integer> {

	/**
	 * Static, so every new instance reassigns it; all instances write the same value.
	 */
	static String TAG;
	Context context = null;
	SocialCountListener callbacks = null;
	ResultCode result = ResultCode.SUCCESS;
	NApplication app=null;
	int count = 0;

	public SocialCountTask(Context context, NApplication app){
		TAG = "C57_" + getClass().getSimpleName();
		this.context = context;
		this.app = app;
	}

	public void setCallbacks(SocialCountListener listener)
	{
		this.callbacks = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// Stays 0 when the window or its item list is null, which the callback treats as "no
		// contacts".
		Integer count = 0;
		// Passes null to getNext, so the count is the size of whatever window that
		// call returns, not necessarily the full connection total.
		try {
			ListWindow<UserProfileStd> listWindow = ApiClientHolder.getInstance().getApi().getRelationApi().getFriendStatus(UserIdentity.SOCIAL).getNext(null);
			if(listWindow != null && listWindow.getItems() != null){
				count = listWindow.getItems().size();
			}
		} catch (Exception e) {
			Log2.logAtLevel(TAG, "ERROR: FAILED TO FETCH FRIEND STATUS: " + e, LogLevel.APP_LOG_LEVEL_ERROR);
			count = 0;
		}
		return count;
	}

	@Override
	protected void onPostExecute(Integer result) {
		handleCount(result);
	}

	/**
	 * Runs on the UI thread. Without a listener the result is only logged and count is left
	 * unchanged.
	 */
	protected void handleCount(Integer result)
	{
		if(callbacks == null){
			Log2.logAtLevel(TAG, "ERROR: CALLBACKS ARE NULL", LogLevel.APP_LOG_LEVEL_ERROR);
		} else {
			count = result;
			// Zero and negative results both report onNoContacts; any positive count reports
			// onHasContacts.
			if(count <= 0){
				callbacks.onNoContacts();
			} else {
				callbacks.onHasContacts();
			}
		}
	}
}
