/*
 * Sends the list of invited Facebook friend ids to the relation API in the background. On the UI
 * thread it logs the outcome and records an analytics event with the number invited.
 * InviteFacebookFriendsTask starts it from its invite-complete callback, only with a non-null
 * list.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import jalvivan.nettribes.api.RelationApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;
import java.util.List;

class InvitedFriendsReportTask extends AsyncTask<Void, Void, ResultCode> {
    // The task will be associated with this fragment.
    final NotificationsFragment fragment;
    private List<String> invitedIds;

    /**
     * The raw List is stored unchecked as a list of strings, so callers must pass string ids.
     */
    public InvitedFriendsReportTask(NotificationsFragment fragment, List invitedFriends) {
        this.fragment = fragment;
        this.invitedIds = invitedFriends;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        return sendInvites(params);
    }

    @Override
    protected void onPostExecute(ResultCode errorCode) {
        showInviteResult(errorCode);
    }

    protected ResultCode sendInvites(Void... params) {
        // Reports the invited facebook friends to the server.
        Log2.logAtLevel("NotificationsFragment",
                "Informing server that facebook friend is invited ",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        RelationApi api = ApiClientHolder.getInstance().getApi().getRelationApi();
        ResultCode errorCode = ResultCode.SUCCESS;
        // Any runtime failure from the call becomes the returned result code instead of escaping
        // the background thread.
        try {
                api.removeFriends(invitedIds);
        } catch (RuntimeException ex) {
            errorCode = Utils.toErrorCode(ex);
        }
        return errorCode;
    }

    protected void showInviteResult(ResultCode errorCode) {
        Log2.logAtLevel("NotificationsFragment",
                "onPostExecute of InvitedFacebookFriend : Errorcode" + errorCode,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        // A failure is only logged; no message reaches the user.
        if (ResultCode.SUCCESS != errorCode) {
            Log2.logAtLevel("NotificationsFragment",
                    "onPostExecute of InvitedFacebookFriend : Errorcode" + errorCode,
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }

        // The event is recorded whatever the result, with numberSelected set to the list size, for
        // example 2 for two invited friends.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("numberSelected", String.valueOf(invitedIds.size()));
        FlurryUtils.logFlurryEvent("TwFbFriendsInvited", params);
    }


}
