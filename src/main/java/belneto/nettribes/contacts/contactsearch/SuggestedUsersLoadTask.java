/*
 * Loads one page of follow recommendations in the background, drops the current user and anyone
 * already followed, and applies the page to the fragment's follow adapter. A runtime failure
 * becomes a result code and a null page. On the UI thread, a rejected cursor restarts loading from
 * the first page. Otherwise the page is added, the task reference is cleared, and the fragment is
 * notified once the incoming and public-contact loads have also reported back.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FollowRecommendationPager;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.Iterator;

class SuggestedUsersLoadTask extends AsyncTask<Void, Void, ListWindow<UserProfileStd>>{

    // The task will be associated with this fragment.
    final NotificationsFragment fragment;

    // Error code of the current operation.
    ResultCode errorCode;

    // Paging cursor
    String cursor;

    // Direction of navigation
    boolean forward;

    // The source of user profiles.
    FollowRecommendationPager userSource;

    /**
     * Creates a load task.
     * @param fragment this fragment instance
     * @param forward direction of navigation - forward or backward
     * @param cursor the cursor to pass to the server to retrieve more profiles
     * @param userSource the source which loads the next chunk of profiles
     */
    public SuggestedUsersLoadTask(NotificationsFragment fragment, boolean forward, String cursor, FollowRecommendationPager userSource) {
        this.fragment = fragment;
        this.cursor = cursor;
        this.forward = forward;
        this.userSource = userSource;
        errorCode = ResultCode.SUCCESS;
    }

    @Override
    protected ListWindow<UserProfileStd> doInBackground(Void... params) {
        return fetchSuggestions(params);
    }

    @Override
    protected void onPostExecute(ListWindow<UserProfileStd> result) {
        applySuggestions(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected ListWindow<UserProfileStd> fetchSuggestions(Void... params) {
        Log2.logAtLevel("NotificationsFragment",
                "Fetching contacts in background: mIsForward: " + forward + ", mCursor:" + cursor,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        ListWindow<UserProfileStd> window = null;
        try {
            if(forward)
                window = userSource.getNext(cursor);
            else
                window = userSource.getPrevious(cursor);
        } catch (RuntimeException ex) {
            errorCode = Utils.toErrorCode(ex);
            // A null result marks the failure; errorCode holds the reason for the UI step.
            return null;
        }

        Iterator<UserProfileStd> i = window.getItems().iterator();
        while (i.hasNext()) {

            UserProfileStd profile = i.next();
            // Removes the profile whose id matches the app's self id and any profile already
            // followed. For example, a page of self, A (followed) and B comes back with only B.
            if(profile.getUserId().equals(fragment.app.getSelfId()) || profile.isFollowing())
                i.remove();
        }

        return window;
    }

    protected void applySuggestions(ListWindow<UserProfileStd> result) {
        // Set once the result arrives, so whichever of the three load tasks finishes last triggers
        // the fragment update.
        fragment.isFollowLoading = true;
        Log2.logAtLevel("NotificationsFragment",
                "LoadRecommendedFollow in background. ListWindow of Nettribes facebookFriends: " + result,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        boolean onFailureStatus = false;
        // Ends the shared list's load-more state before branching, so it is also ended on the
        // restart path.
        fragment.facebookFriendList.onLoadMoreComplete();
        // When the server rejects a non-null cursor, the follow list is reset and reloaded forward
        // with a null cursor, so the retry cannot come back to this branch.
        if (cursor != null && (ResultCode.INVALID_INPUT == errorCode || ResultCode.RESOURCE_NOT_FOUND == errorCode))
        {
            fragment.followAdapter.reset();

            fragment.followSuggestionsTask =
                    new SuggestedUsersLoadTask(fragment,
                            true, null, userSource);

            fragment.followSuggestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return;
        }

        // Writes the same noRecommendationsText field that the public contacts task sets on its
        // own network failure.
        if (ResultCode.HTTP_FAILURE == errorCode )
        {
            onFailureStatus=true;
            fragment.noRecommendationsText =  fragment.activity.getResources()
                    .getString(R.string.no_internet_connection_available);
        }
        fragment.followAdapter.addPage(result, forward);
        // The task reference is cleared once the page is applied, so the fragment holds no
        // finished task.
        fragment.followSuggestionsTask = null;
        if(fragment.isIncomingLoading && fragment.isSuggestionsLoading && fragment.activity != null) {
            NotificationsFragment.access$3100(fragment, onFailureStatus);
        }
    }
}
