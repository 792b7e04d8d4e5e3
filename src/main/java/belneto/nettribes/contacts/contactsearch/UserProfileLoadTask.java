/*
 * Loads one user's full profile in the background and binds it to UserProfileActivity.
 * onPreExecute shows a loading dialog, doInBackground fetches the profile for
 * activity.profileUserId into activity.userProfile, and onPostExecute passes it to bindProfile on
 * the UI thread. bindProfile closes the dialog, fills in name, dates, counts, connection and
 * follow controls, builds the pager tabs, and hides self-only controls when the profile is the
 * viewer's own. It ends by launching LoadProfileTask with the user id; on a null profile it only
 * logs an error.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.EmailIdItem;
import jalvivan.c57server.api.model.Gender;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.model.UserProfileFull;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.UI.utils.SlidingTabLayout;
import belneto.nettribes.UI.utils.TabColorizer;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

import java.util.List;

class UserProfileLoadTask extends AsyncTask {

    /**
     * Set from the caught exception in fetchProfile; bindProfile does not read it.
     */
    ResultCode resultStatus;
    final UserProfileActivity activity;
    LoadingDialog progressDialog;

    UserProfileLoadTask(UserProfileActivity profileActivity) {
        super();
        activity = profileActivity;
        resultStatus = ResultCode.SUCCESS;
        progressDialog = new LoadingDialog(activity);
    }

    /**
     * args are ignored and the id comes from activity.profileUserId. If the call throws, the
     * result is whatever activity.userProfile held before, which is not necessarily null.
     */
    protected UserProfileFull fetchProfile(String[] args) {
        ProfileApi serverApi = ApiClientHolder.getInstance().getApi().getProfileApi();
        try {
            activity.userProfile = serverApi.getFullProfile(activity.profileUserId);
        } catch (RuntimeException ex) {
            resultStatus = Utils.toErrorCode(ex);
        }
        return activity.userProfile;
    }

    protected Object doInBackground(Object[] params) {
        return fetchProfile((String[]) params);
    }

    protected void bindProfile(final UserProfileFull profile)
    {
        // Closed first, so the dialog goes away on both success and failure.
        progressDialog.cancel();
            if(profile!=null) {

                (activity.findViewById(R.id.profile_pic)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Tapping the profile picture opens FullProfilePicActivity, passing the
                        // user id under the "userID" extra.
                        Intent intent = new Intent(activity, FullProfilePicActivity.class);

                        intent.putExtra("userID", profile.getUserId());
                        activity.startActivity(intent);
                    }
                });
                activity.profileLayout.setVisibility(View.VISIBLE);
                Utils.bindConnectionState(activity.connectButton, activity.acceptButton, activity.notNowButton, profile, activity.connectClickListener, activity.acceptClickListener, activity.notNowClickListener, activity.loadingAnimation, activity.app);
                // Runs after bindConnectionState, so on the viewer's own profile this overrides
                // its button visibility and all three buttons stay hidden.
                if (activity.selfUserId.equals(profile.getUserId())) {
                    activity.connectButton.setVisibility(View.GONE);
                    activity.acceptButton.setVisibility(View.GONE);
                    activity.notNowButton.setVisibility(View.GONE);

                }

                // The status and the two flags are copied onto the activity;
                // updateConnectionStatusViews is called after the status is stored.
                activity.connectionStatus = profile.getConnectionStatus();
                activity.updateConnectionStatusViews();
                if (ConnectionStatus.CONNECTED == profile.getConnectionStatus()) {
                    activity.isConnected = true;
                } else {
                    activity.isConnected = false;
                }
                if (ConnectionStatus.SELF == profile.getConnectionStatus()) {
                    activity.isSelf = true;
                } else {
                    activity.isSelf = false;
                }
                activity.connectButton.setTag(profile);
                activity.acceptButton.setTag(profile);
                activity.notNowButton.setTag(profile);

                String Fname = "", Lname = "", Mname = "";

                Fname = profile.getFirstName();
                Lname = profile.getLastName();
                Mname = profile.getMiddleName();

                // Fname becomes the first and last name joined by one space and is used as both
                // the name text and the action bar title; a null part becomes the text null
                // through string concatenation.
                Fname = Fname + " " + Lname;

                activity.nameText.setText(Fname);
                activity.setActionBarTitle(Fname);
                String MyDate = "";

                if (profile.getDob() != null) {
                    // The pattern gives the abbreviated month name, the day without padding and a
                    // four-digit year.
                    MyDate = DateFormat.format("MMM d, yyyy", profile.getDob()).toString();
                    activity.dobText.setText(MyDate);
                    activity.dobText.setVisibility(View.VISIBLE);


                } else {
                    activity.dobText.setVisibility(View.GONE);
                    activity.dobLabel.setVisibility(View.GONE);

                }


                activity.displayNameText.setText(profile.getDisplayName());
                final Gender gender = profile.getGender();
                // A missing gender is shown as empty text.
                activity.genderText.setText(gender != null ? gender.toString() : "");

                // A missing follower count shows "0" but leaves activity.numFollowers at its
                // previous value, while a missing following count also resets
                // activity.numFollowing to 0.
                if (profile.getNumFollowers() != null) {
                    Integer valNumfollowers = profile.getNumFollowers();

                    activity.numFollowersText.setText(valNumfollowers.toString());
                    activity.numFollowers=valNumfollowers;

                } else {
                    activity.numFollowersText.setText("0");

                }

                if (profile.getNumFollowing() != null) {
                    Integer valNumfollowing = profile.getNumFollowing();

                    activity.numFollowingText.setText(valNumfollowing.toString());
                    activity.numFollowing=valNumfollowing;
                } else {
                    activity.numFollowingText.setText("0");
                    activity.numFollowing = 0;

                }
                Log2.logError("UserProfileActivity", "Followers = " + activity.numFollowers + "valNumfollowing = " +  activity.numFollowing);


                // The adapter is notified before it is attached to the pager found below.
                activity.pagerAdapter.notifyDataSetChanged();

                activity.viewPager = (ViewPager) activity.findViewById(R.id.pager);
                activity.viewPager.setAdapter(activity.pagerAdapter);
                activity.slidingTabs = (SlidingTabLayout) activity.findViewById(R.id.sliding_tabs);
                activity.slidingTabs.setViewPager(activity.viewPager, activity.actionBar);
                activity.slidingTabs.setBackgroundColor(Color.parseColor("#f1f1f1"));
                // The indicator is drawn in #f1f1f1, the strip's own background, when either
                // self-id check matches the viewed id, and in blue otherwise; a divider color of 0
                // is fully transparent ARGB.
                activity.slidingTabs.setCustomTabColorizer(new TabColorizer() {
                    @Override
                    public int getIndicatorColor(int position) {

                        if ((activity.numFollowing == 0 && activity.numFollowers == 0 && activity.app.getSelfId().equals(activity.profileUserId)) || (activity.selfUserId.equals(activity.profileUserId)))
                            return Color.parseColor("#f1f1f1");
                        else
                            return Color.parseColor("#528CC6");
                    }

                    @Override
                    public int getDividerColor(int position) {
                        return 0;
                    }
                });


                // Adds one action bar tab per pager page, each with the activity as its tab
                // listener; tabs are added on every call to bindProfile.
                for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
                    activity.actionBar.addTab(
                            activity.actionBar.newTab()
                                    .setText(activity.pagerAdapter.getPageTitle(i))
                                    .setTabListener(activity));


                }
                // The follow state is stored on the activity before bindFollowState draws the
                // button.
                activity.isFollowing = profile.isFollowing();
                Log2.logError("UserProfileActivity", "followstatususer = " + activity.isFollowing);
                boolean followstatususer = activity.isFollowing;
                Utils.bindFollowState(followstatususer, activity.followButton, activity.followClickListener, activity.app, activity.followIcon);

                // On the viewer's own profile the follow button is hidden after binding; this
                // check uses app.getSelfId rather than activity.selfUserId.
                if ((activity.app.getSelfId()).equals(activity.profileUserId))
                    activity.followButton.setVisibility(View.GONE);
                activity.followButton.setTag(profile);

                if (profile.getMemberSince() != null) {
                    MyDate = DateFormat.format("MMM d, yyyy", profile.getMemberSince()).toString();
                    activity.memberSinceText.setText(MyDate);
                    activity.memberSinceText.setVisibility(View.VISIBLE);


                } else {
                    activity.memberSinceText.setVisibility(View.GONE);
                }


                // A missing connection count is shown as 0.
                activity.connectionsCount.setText(profile.getNumberOfConnections() != null ? profile.getNumberOfConnections().toString() : "0");
                activity.connectionsCount.setVisibility(View.VISIBLE);


                // On the viewer's own profile, the member-since text and label become INVISIBLE
                // and keep their space, while the connection count and label are removed with
                // GONE.
                if (activity.selfUserId.equals(profile.getUserId())) {
                    activity.memberSinceText.setVisibility(View.INVISIBLE);
                    activity.memberSinceLabel.setVisibility(View.INVISIBLE);
                    activity.connectionsCount.setVisibility(View.GONE);
                    activity.connectionsLabel.setVisibility(View.GONE);

                }


                // Shown only for another user with a positive count; the label is singular for
                // exactly 1, so 1 gives "Follower" and 5 gives "Followers".
                if(profile.getNumFollowers()!=null && profile.getNumFollowers()>0 && !(activity.app.getSelfId().equals(profile.getUserId())))
                {
                    activity.followersLabel.setVisibility(View.VISIBLE);
                    activity.followersCount.setVisibility(View.VISIBLE);

                    activity.followersCount.setText(profile.getNumFollowers().toString());
                    if(Integer.parseInt(profile.getNumFollowers().toString())==1)
                        activity.followersLabel.setText("Follower");
                    else
                        activity.followersLabel.setText("Followers");

                }
                else
                {
                    activity.followersLabel.setVisibility(View.GONE);
                    activity.followersCount.setVisibility(View.GONE);
                }
                // Addresses are joined with ", ", so two ids a and b give "a, b"; the joined
                // string is only logged.
                List<EmailIdItem> EmailIds = profile.getEmailIds();
                String EmailAddresses = "";
                if (EmailIds != null) {
                    for (int i = 0; i < EmailIds.size(); i++) {
                        if (i != 0) {
                            EmailAddresses = EmailAddresses.concat(", ");
                        }
                        EmailAddresses = EmailAddresses.concat(EmailIds.get(i).getMailId());
                    }
                }
                Log2.logAtLevel("UserProfileActivity", "emailText = " + EmailAddresses, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

                Log2.logAtLevel("UserProfileActivity", "Launching a task to update cache of " +
                        "user profile with Id: " + profile.getUserId(), LogLevel.APP_LOG_LEVEL_INFORMATION);
                LoadProfileTask updateProfile = new LoadProfileTask(activity);
                // The thread pool executor lets this task run alongside other AsyncTasks instead
                // of waiting on the default serial executor.
                updateProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{profile.getUserId()});

            }
            else
                Log2.logAtLevel("UserProfileActivity","ERROR:Fetching profile Failed", LogLevel.APP_LOG_LEVEL_ERROR);
        }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown before the fetch starts; bindProfile cancels it.
        progressDialog.showLoading(activity, "", null, false);

    }

    @Override
    protected void onPostExecute(Object o) {
        // The raw AsyncTask passes an Object, so the result is cast back to the profile type that
        // fetchProfile returned.
        bindProfile((UserProfileFull) o);

    }
}
