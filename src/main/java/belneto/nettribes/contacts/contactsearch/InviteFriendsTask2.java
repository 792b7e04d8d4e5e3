/*
 * Sends the list of chosen ids to the relation API on a background thread, then, back on the UI
 * thread, logs the outcome and records an analytics event with how many ids were sent.
 * inviteFriends turns any runtime failure into a ResultCode instead of throwing, so reportResult
 * always runs.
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

/**
 * The Class InviteFriendsTask2.
 */
class InviteFriendsTask2 extends AsyncTask<Void, Void, ResultCode> {


    /**
     * The contacts.
     */
    final AddContacts contacts;
    /**
     * ids of the facebook friends invited by the user
     */
    private List<String> invitedIds;

    /**
     * The raw list is stored as List<String> without a check and must be non-null, because
     * reportResult calls size() on it.
     */
    public InviteFriendsTask2(AddContacts contacts, List invitedFriendIds) {
        super();
        this.contacts = contacts;
        invitedIds = invitedFriendIds;
    }

    @Override
    protected ResultCode doInBackground(Void... args) {
        return inviteFriends(args);
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        reportResult(result);
    }

    protected ResultCode inviteFriends(Void... args) {
        Log2.logAtLevel("C57LOGModule10AddContacts",
                "Informing server that facebook friend is invited ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        RelationApi r = ApiClientHolder.getInstance().getApi().getRelationApi();
        ResultCode result;
        result = ResultCode.SUCCESS;
        try {
            // The ids go to removeFriends exactly as given, and an empty list is passed through
            // unchanged.
            r.removeFriends(invitedIds);
        } catch (RuntimeException e) {
            result = Utils.toErrorCode(e);

        }

        return result;
    }

    protected void reportResult(ResultCode result) {
        Log2.logAtLevel("C57LOGModule10AddContacts", "onPostExecute of InvitedFacebookFriend : Errorcode" + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (ResultCode.SUCCESS != result) {
            Log2.logAtLevel("C57LOGModule10AddContacts", "onPostExecute of InvitedFacebookFriend : Errorcode" + result, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
        // The event is logged whatever the result: three ids give numberSelected "3" even after a
        // failure.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("numberSelected", String.valueOf(invitedIds.size()));
        FlurryUtils.logFlurryEvent("TwFbFriendsInvited", paramMap);
    }

}
