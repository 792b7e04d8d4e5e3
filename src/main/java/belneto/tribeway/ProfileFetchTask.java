/*
 * Fetches a user's full profile on a background thread, using the id passed as the first
 * parameter, and returns it or null. A failure leaves its reason in status as a result code;
 * status stays SUCCESS when the fetch works.
 */
package belneto.tribeway;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileFull;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.utils.Utils;

/**
 * Fetches the profile asynchronously
 *
 */
class ProfileFetchTask extends AsyncTask<String, Void, UserProfileFull> {
    UserProfileFull profile;
    ResultCode status = ResultCode.SUCCESS;
    final TribeCoverImageActivity activity;

    ProfileFetchTask(TribeCoverImageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserProfileFull doInBackground(String... params) {
        ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        try {
            profile = profileApi.fetchFullProfile(params[0]);
        } catch (RuntimeException e) {
            // The exception is mapped to a result code and null is returned, so a null result
            // always goes with a non-success status.
            status = Utils.toErrorCode(e);
            return null;
        }
        return profile;
    }


}
