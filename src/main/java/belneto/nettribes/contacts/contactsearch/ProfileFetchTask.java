/*
 * Requests, on a background thread, the full profile of the signed-in user and then of the
 * fragment's selected profile. Any runtime failure is swallowed, so the task always completes with
 * null.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileFull;

import belneto.nettribes.contentprovider.ApiClientHolder;

class ProfileFetchTask extends AsyncTask<String, Void, UserProfileFull> {
    final NotificationsFragment fragment;

    ProfileFetchTask(NotificationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected UserProfileFull doInBackground(String... args) {
        return fetchProfile(args);
    }

    // Requests the own and the other user's full profile; the results are not used.
    protected UserProfileFull fetchProfile(String... args) {
        ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        try {
            profileApi.fetchFullProfile(fragment.app.getSelfId());
            // Runs only if the first fetch succeeded; selectedProfile is read on the worker thread
            // and must be non-null then.
            profileApi.fetchFullProfile(fragment.selectedProfile.getUserId());
        } catch (RuntimeException e) {
        }
        return null;
    }
}
