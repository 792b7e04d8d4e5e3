/*
 * Refreshes the user's own profile from Facebook while a loading dialog is shown. In the
 * background it makes sure a valid Facebook access token exists, passes the token to the profile
 * API and evicts the user's cached picture; a failure is reported as a status-bar message.
 * Afterwards, on the UI thread and whether or not the resync worked, the dialog is cancelled, the
 * header picture is redisplayed, a fresh UserProfileLoadTask reloads the profile, and a
 * SELF_PROFILE_UPDATED broadcast is sent.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Intent;
import android.os.AsyncTask;

import com.facebook.AccessToken;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.facebook.FacebookLoginHandler;

public class ResyncFacebookProfileTask extends AsyncTask<Void, Void, Void> {
    final UserProfileActivity profileActivity;
    LoadingDialog progressDialog;

    public ResyncFacebookProfileTask(UserProfileActivity activity) {
        profileActivity = activity;
    }

    @Override
    protected void onPreExecute() {

        progressDialog = new LoadingDialog(profileActivity);
        progressDialog.showLoading(profileActivity, "", null, false);
    }

    @Override
    protected Void doInBackground(Void... args) {

        FacebookLoginHandler flog = new FacebookLoginHandler();

        // Without a valid token no API call is made, and the user only sees a status-bar message.
        if (!flog.ensureValidAccessToken(profileActivity, profileActivity.app)) {
            profileActivity.app.showUiText(
                    "Could not resync profile. Please try later",
                    MessageType2.STATUS_BAR_INFO_MSG,
                    3500,
                    true,
                    false
            );
        } else {
            try {
                com.sromku.simple.fb.SimpleFacebook facebookClient =
                        com.sromku.simple.fb.SimpleFacebook.getInstance(profileActivity);

                AccessToken accessToken =
                        facebookClient.getAccessToken();
                // A null token skips the update without any message.
                if (accessToken != null) {
                    ApiClientHolder apiClientholder = ApiClientHolder.getInstance();
                    ProfileApi profileService = apiClientholder.getApi().getProfileApi();
                    String strAccessToken =
                            accessToken.getToken();
                    Log2.logAtLevel(
                            "UserProfileActivity",
                            "AccessToken obtained",
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    // The token is sent to the profile API; the returned value is not used.
                    profileService.getProfileCompact(strAccessToken);

                    ImageLoader defaultPicture = profileActivity.app.getDefaultPicture();
                    // Removes the user's picture from the image cache before onPostExecute
                    // displays the header picture.
                    defaultPicture.evict(profileActivity.app.getSelfId());
                }
            } catch (RuntimeException e) {
                Utils.toErrorCode(e);
                profileActivity
                        .app.showUiText(
                        "Could not resync profile. Please try later",
                        MessageType2.STATUS_BAR_INFO_MSG,
                        3500,
                        true, false);
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        progressDialog.cancel();
        Log2.logAtLevel("UserProfileActivity",
                "onPostExecute ResyncFacebookProfileTask",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ImageLoader defaultPicture = profileActivity.app.getDefaultPicture();
        defaultPicture.display(profileActivity.profileUserId,
                profileActivity.headerPicture);
        // A new load task replaces the stored one and runs on the thread pool, so it does not wait
        // in the serial AsyncTask queue.
        profileActivity.loadTask = new UserProfileLoadTask(profileActivity);
        profileActivity.loadTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, profileActivity.profileUserId);
        Intent broadcastIntent = new Intent("belneto.nettribes.SELF_PROFILE_UPDATED");
        profileActivity.sendBroadcast(broadcastIntent);
    }
}
