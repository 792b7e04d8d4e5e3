/*
 * Fetches the first selected contact's display name from the profile API in the background. On the
 * UI thread it writes the name into the group name field and places the cursor at its end.
 */
package belneto.nettribes.chaton.groupchaton;

import android.os.AsyncTask;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Description :load the display name of the first selected contact into the group name field.
 */
class GroupUserNameLoadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Stays null if the lookup throws, and in that case the field is cleared.
     */
    private String userName = null;
    final GroupDetailsActivity activity;

    GroupUserNameLoadTask(GroupDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... param) {
        return loadUserName(param);
    }

    @Override
    protected void onPostExecute(Void result) {
        showUserName(result);
    }

    protected Void loadUserName(Void... param) {

        final ProfileApi profileApi =
            ApiClientHolder.getInstance().getApi().getProfileApi();

        try {
            // At least one selected contact is needed. An empty list throws
            // IndexOutOfBoundsException, which the RuntimeException handler catches and logs.
            userName = profileApi.getProfile(activity.selectedContacts.get(0)).getDisplayName();
        } catch (RuntimeException e) {
            Log2.logAtLevel("C57LOGModule07UI_GroupDetailsActivity", "Failed to get username",
                LogLevel.APP_LOG_LEVEL_ERROR);
            Utils.toErrorCode(e);
        }
        return null;
    }

    protected void showUserName(Void result) {
        activity.groupNameEdit.setText(userName);
        // The selection is only set when there is a name, since a null name has no length.
        if (userName != null) {
            activity.groupNameEdit.setSelection(userName.length());
        }
    }

}
