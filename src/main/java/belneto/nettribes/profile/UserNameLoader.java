/*
 * Fetches a user's display name through ProfileApi on the thread pool and writes it into the bound
 * TextView on the UI thread. The binder's TextView is held weakly, so a collected view is skipped.
 * The name is written only when the view's tag still equals the id captured at construction. This
 * way a view that was rebound to another user ignores the stale result.
 */
package belneto.nettribes.profile;

import android.os.AsyncTask;
import android.widget.TextView;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class UserNameLoader extends AsyncTask<Void, Void, String> {
    final UserNameBinder binder;
    private final Object requestedUserId;

    UserNameLoader(UserNameBinder binder) {
        this.binder = binder;
        // Captured now because a later bind on the same binder overwrites userId and viewRef.
        this.requestedUserId = binder.userId;
    }

    @Override
    protected String doInBackground(Void... voids) {
        ProfileApi profileApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        String displayName = "";
        TextView view = binder.viewRef.get();

        // A null return reaches applyDisplayName, which logs an error and leaves the view
        // untouched.
        if (binder.userId == null || view == null) {
            displayName =  null;
            Log2.logAtLevel("C57_UserNameLoader", "LoadNameInBackground() userId || view is NULL. Return.",
                            LogLevel.APP_LOG_LEVEL_ERROR);
        } else {
            try {
                displayName = profileApi.getProfile(binder.userId).getDisplayName();
            } catch (RuntimeException exception) {
                Utils.toErrorCode(exception);
            }

        }

        return displayName;
    }

    @Override
    protected void onCancelled() {
    }

    @Override
    protected void onPostExecute(String s) {
        applyDisplayName(s);
    }

    protected void applyDisplayName(String displayName) {
        if (displayName == null) {
            Log2.logAtLevel("C57_UserNameLoader", "Error in fetching username !!", LogLevel.APP_LOG_LEVEL_ERROR);
        } else {
            TextView view = binder.viewRef.get();
            // Example: the view was bound to "a", then rebound to "b" before this task finished.
            // The tag is now "b", which does not equal "a", so the name is dropped.
            if (view != null && requestedUserId != null && requestedUserId.equals(view.getTag())) {
                view.setText(displayName);
            }
        }
    }
}
