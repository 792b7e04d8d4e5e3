/*
 * Fetches one user's profile on a background thread through the shared API client's profile API,
 * then shows that user's display name in the given text view back on the main thread. A failed
 * request does not throw: it stores an error code in status and hands null to onPostExecute.
 */
package belneto.nettribes.tribeterminate;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

class ProfileLoadTask extends AsyncTask<String, String, UserProfileStd> {
	TextView nameView;
	String userId;
	ResultCode status = ResultCode.SUCCESS;
	private UserProfileStd profile;
	final PostTribeInformation information;

	public ProfileLoadTask(PostTribeInformation information,String userId,
			TextView nameView) {
		this.information = information;
		this.userId = userId;

		this.nameView = nameView;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected UserProfileStd doInBackground(String... params) {

		ProfileApi mProfileApi = ApiClientHolder.getInstance()
				.getApi().getProfileApi();
		try {

			profile = mProfileApi.getProfile(userId);
		} catch (RuntimeException e) {
			// status stays SUCCESS unless this line runs, and profile is then still null, so null
			// is what reaches showProfile.
			status = Utils.toErrorCode(e);
		}
		return profile;
	}

	@Override
	protected void onPostExecute(UserProfileStd result) {
		showProfile(result);

	}

	protected void showProfile(UserProfileStd result) {
		super.onPostExecute(result);
		// A null result means the fetch failed, so the view keeps whatever visibility and text it
		// had before.
		if (result != null) {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(result.getDisplayName());

		}

	}

}
