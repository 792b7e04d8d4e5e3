/*
 * Fetches the shown user's full profile off the UI thread, then updates the profile screen with
 * it. doInBackground calls fetchProfile, which records any failure in status and returns null.
 * onPostExecute then passes the result to updateProfileViews on the UI thread. That method sets
 * the connection and follower counts and their visibility. For the user's own profile it also
 * stores the follower counts on the activity and rebuilds the action-bar tabs, whose number and
 * titles the pager adapter derives from those counts.
 */
package belneto.nettribes.contacts.contactsearch;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileFull;

import belneto.nettribes.UI.utils.TabColorizer;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class LoadProfileTask extends AsyncTask<String, Void, UserProfileFull> {
    final UserProfileActivity profileActivity;
    /**
     * Holds the last fetched profile; it is left unchanged when the fetch fails.
     */
    UserProfileFull profile;
    /**
     * Stays SUCCESS unless fetchProfile catches a RuntimeException, after which it holds that
     * exception's error code.
     */
    ResultCode status = ResultCode.SUCCESS;

    LoadProfileTask(UserProfileActivity activity) {
        profileActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected UserProfileFull doInBackground(String... params) {
        // The id comes from profileActivity.profileUserId; the passed parameters are not read.
        return fetchProfile(params);
    }

    @Override
    protected void onPostExecute(UserProfileFull result) {
        updateProfileViews(result);
    }

    protected UserProfileFull fetchProfile(String... params) { // Fetches the full profile of the shown user
        ApiClientHolder apiClientholder = ApiClientHolder.getInstance();
        ProfileApi profileApi = apiClientholder.getApi().getProfileApi();
        try {
            profile = profileApi.fetchFullProfile(profileActivity.profileUserId);
        } catch (RuntimeException e) {
            status = Utils.toErrorCode(e);
            return null;
        }

        return profile;
    }

    protected void updateProfileViews(UserProfileFull result) {
        UserProfileFull fullProfile = (UserProfileFull) result;
        // A null result means the fetch failed, so only a warning is logged and the views keep
        // their values.
        if (fullProfile == null) {
            Log2.logAtLevel("UserProfileActivity",
                    "Failed to update cache for user profile",
                    LogLevel.APP_LOG_LEVEL_WARNING);
        } else {
            // Set UI values for full profile.
            if (profileActivity.connectionsCount != null) {
                // A missing connection count is shown as 0.
                profileActivity.connectionsCount.setText(fullProfile.getNumberOfConnections() != null
                        ? fullProfile.getNumberOfConnections().toString() : "0");

            }
            profileActivity.connectionsCount.setVisibility(View.VISIBLE);
            // For the user whose id matches hiddenConnectionsUserId, the connections header,
            // label, count and icon are all hidden.
            if (profileActivity.hiddenConnectionsUserId.equals(fullProfile.getUserId())) {
                profileActivity.connectionsHeader.setVisibility(View.INVISIBLE);
                profileActivity.connectionsLabel.setVisibility(View.INVISIBLE);
                profileActivity.connectionsCount.setVisibility(View.GONE);
                profileActivity.connectionsIcon.setVisibility(View.GONE);
            }

            // Followers are shown only for another user with at least one follower. The label is
            // singular for exactly one, so 1 gives Follower and 5 gives Followers.
            if (fullProfile.getNumFollowers() != null &&
                    fullProfile.getNumFollowers().intValue() > 0 &&
                    !profileActivity.app.getSelfId().equals(fullProfile.getUserId())) {

                profileActivity.followersLabel.setVisibility(View.VISIBLE);
                profileActivity.followersCount.setVisibility(View.VISIBLE);

                profileActivity.followersCount.setText(
                        fullProfile.getNumFollowers().toString());
                if (fullProfile.getNumFollowers().intValue() == 1) {
                    profileActivity.followersLabel.setText("Follower");
                } else {
                    profileActivity.followersLabel.setText("Followers");
                }
            } else {
                profileActivity.followersLabel.setVisibility(View.GONE);
                profileActivity.followersCount.setVisibility(View.GONE);
            }

            Log2.logAtLevel("UserProfileActivity",
                    "Updated profile's dynamic fields with latest values from server",
                    LogLevel.APP_LOG_LEVEL_INFORMATION);

            if (profileActivity.app.getSelfId().
                    equals(fullProfile.getUserId())) {
                Log2.logAtLevel("UserProfileActivity",
                        "Update self profile tabs now",
                        LogLevel.APP_LOG_LEVEL_INFORMATION);
                // These counts must be set before the tabs are rebuilt, because getCount() and getPageTitle() read
                // them.
                profileActivity.numFollowers = fullProfile.getNumFollowers();
                profileActivity.numFollowing = fullProfile.getNumFollowing();

                Log2.logAtLevel("UserProfileActivity",
                        "Follow count " + profileActivity.numFollowers + "valNumfollowing  = " + profileActivity.numFollowing
                        , LogLevel.APP_LOG_LEVEL_INFORMATION);
                // The colorizer reads the activity's counts on each call instead of capturing
                // them: the indicator is grey when both counts are zero and blue otherwise, and
                // dividers get colour 0.
                profileActivity.slidingTabs.
                        setCustomTabColorizer(new TabColorizer() {
                            @Override
                            public int getIndicatorColor(int
                                                                 position) {
                                if (profileActivity.numFollowing.intValue() == 0 && profileActivity.numFollowers.intValue() == 0)
                                    return Color.parseColor("#f1f1f1");
                                else return Color.parseColor("#528CC6");
                            }

                            @Override
                            public int getDividerColor(int
                                                               position) {
                                return 0;
                            }
                        });


                profileActivity.actionBar.removeAllTabs();
                // Tabs are removed, the adapter is told the data changed, and then the tabs are
                // added again from getCount() and getPageTitle(i).
                profileActivity.pagerAdapter.notifyDataSetChanged();

                // Show tabs
                for (int i = 0; i < profileActivity.pagerAdapter.getCount(); i++) {
                    // One tab is added per page. For example, 3 followers and 0 following give
                    // getCount() 2, so the tabs Posts and Followers (3) are added, each with the
                    // activity as tab listener.
                    profileActivity.actionBar.addTab(
                            profileActivity.actionBar.newTab()
                                    .setText(
                                            profileActivity.pagerAdapter.getPageTitle(i)
                                    )
                                    .setTabListener(profileActivity)
                    );
                }

                // Links the sliding tab strip to the pager and to the freshly rebuilt action-bar
                // tabs.
                if (profileActivity.slidingTabs != null) {

                    profileActivity.slidingTabs.
                            setViewPager(profileActivity.viewPager, profileActivity.actionBar);

                }


                // The loading dialog is dismissed only on the self-profile path.
                if (profileActivity.loadingDialog != null) {
                    profileActivity.loadingDialog.dismiss();
                }

                // A deferred tab setup runs once here: tabs are shown and loaded, then the flags
                // record this and clear the pending request, so later runs skip it.
                if (profileActivity.pendingTabSetup) {
                    profileActivity.showTabs();
                    profileActivity.loadTabs();

                    profileActivity.tabsShown = true;
                    profileActivity.tabsLoaded = true;
                    profileActivity.pendingTabSetup = false;
                }
            }
        }
    }
}
