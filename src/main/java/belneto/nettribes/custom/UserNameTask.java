/*
 * Looks up a display name off the main thread, falling back to the app's default user name on a
 * RuntimeException; onPostExecute then copies the result into appliedName.
 */
package belneto.nettribes.custom;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.utils.Utils;

public class UserNameTask extends AsyncTask<String, Void, Void> {
	final TempBaseActivity activity;
	String userId;
	String displayName;
	String appliedName;
	

	public UserNameTask(TempBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(String... params) {
		ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();


		try {
			// Calling execute() with no id throws ArrayIndexOutOfBoundsException here, which the
			// catch handles like a failed lookup, so displayName becomes the default name.
			userId =  params[0];
			displayName = profileApi.getProfile(userId).getDisplayName();

		} catch (RuntimeException e) {
			Utils.toErrorCode(e);
			displayName = activity.app.getMiscSettings().getDefaultUserName();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		appliedName = displayName;
	}
}
