/*
 * Signs the user in on a background thread, then reacts to the result code on the main thread.
 * doInBackground gets a push registration id, signs in through SigningInbase, loads the profile
 * and mutual friend count, and starts AEC tuning with a listener. It then opens or recovers the
 * per-user page cache, applies tone settings, schedules settings syncs and starts
 * CacheResyncService. The fields userId, accountApi and tuneAec carry state into onPostExecute,
 * which records the self id, shows conflict dialogs that retry sign-in, or reports failure.
 * SigningInbase flags accountReady, tokenRefreshed and accountSwitched coordinate the tuning
 * listener with sign-in completion.
 */
package belneto.nettribes.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.SyncApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.model.SyncClasses;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.io.IOException;

public class SignInTask extends AsyncTask<Void, Void, ResultCode> {
    private static final String LOGTAG = "C57LOGModule07UI_SigningIn";

    final SigningInbase signingInbase;
    private String errorMessage = "Unable to login";
    private String token;
    private Boolean forceLogin;
    private Boolean forceLoginSource;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null unless sign-in and the profile load both succeed.
     */
    TuneAec tuneAec = null;
    UserApi accountApi;
    ProfileApi profileApi;
    /**
     * Set only on the path that still returns SUCCESS, so onPostExecute's SUCCESS branch always
     * sees the loaded profile's id.
     */
    private String userId;

    SignInTask(SigningInbase signinbase, String token, final Boolean forceLogin, final Boolean forceLoginSource) {
        signingInbase = signinbase;
        this.token = token;
        this.forceLogin = forceLogin;
        this.forceLoginSource = forceLoginSource;
    }

    @Override
    protected ResultCode doInBackground(Void... params) {
        Log2.logAtLevel(LOGTAG, "Signing In Through SignInTask Async Task", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);


        String gcmRegId;
        // Reset after each phase, so every timing log shows that phase's own duration in
        // milliseconds.
        long start = System.currentTimeMillis();
        final ApiFacade api = ApiClientHolder.getInstance().getApi();
        accountApi = api.getUserApi();
        profileApi = api.getProfileApi();
        ResultCode resultCode = ResultCode.SUCCESS;


        try {
            // Register with GCM
            gcmRegId = Utils.getGcmRegistrationId(signingInbase.app);
        } catch (IOException ex) {
            Log2.logAtLevel(LOGTAG, "unable to register to GCM", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // A failed registration returns before the server is contacted, so onPostExecute shows
            // the login error and fires SIGNED_OUT.
            return ResultCode.FAILURE;
        }

        Log2.logInfo(LOGTAG, "GCM Register - " + (System.currentTimeMillis() - start) + " Force login " + forceLogin);
        start = System.currentTimeMillis();

        // Log in to C57 Platform server
        resultCode = signingInbase.signInToServer(token, forceLogin, gcmRegId, forceLoginSource);
        // Any other code, such as a conflict, is returned unchanged for onPostExecute to handle.
        if (ResultCode.SUCCESS == resultCode) {
            Log2.logInfo(LOGTAG, "  Token Mgmt - " + (System.currentTimeMillis() - start));
            start = System.currentTimeMillis();

            // Loading full user profile
            UserProfileStd userProfile = profileApi.getMyProfile();
            // A null profile turns the result into FAILURE and skips tuning, cache recovery and
            // syncs.
            if (userProfile == null) {
                Log2.logAtLevel(LOGTAG, "UserProfile is null. Unexpected error", LogLevel.APP_LOG_LEVEL_ERROR);
                resultCode = ResultCode.FAILURE;
            } else {
                RelationApi relationApi = api.getRelationApi();
                signingInbase.app.setMutualFriendCount(relationApi.getMutualFriendCount(UserIdentity.SOCIAL));
                Log2.logInfo(LOGTAG, "Getting full user profile - " + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
                userId = userProfile.getUserId();

                Log2.logAtLevel(LOGTAG, "Got User Profile for " + userProfile, LogLevel.APP_LOG_LEVEL_ERROR);

                // A true return from onTuningLoopProcessed makes AecToneThread stop the tone and
                // finish tuning. It is true once either accountReady, set in onPostExecute on
                // SUCCESS, or accountSwitched, set below from the cache, holds.
                AecTuningListener listener = new AecTuningListener() {

                    @Override
                    public void onAecTuningCompleted() {
                        Log2.logError(LOGTAG, "Enter AecTuningCompleted");
                        ((SigningInbase) signingInbase).dataReady = true;
                        SigningInbase.access$1800(signingInbase);
                    }

                    @Override
                    public boolean onTuningLoopProcessed() {

                        Log2.logError(LOGTAG, "tuningLoopProcessed");
                        ((SigningInbase) signingInbase).tokenRefreshed = true;
                        return ((SigningInbase) signingInbase).accountReady || ((SigningInbase) signingInbase).accountSwitched;
                    }

                };
                signingInbase.setStatusText("Setting up user account" );

                tuneAec = signingInbase.app.getTuneAec();
                tuneAec.initializeTuneAec(listener);

                tuneAec.executeImpl();

                PageCache cache = PageCache.getOrCreate(signingInbase.app, userId);
                Log2.logInfo(LOGTAG, "DBHelper MSG Creation - " + (System.currentTimeMillis() - start));
                start = System.currentTimeMillis();
				/*
				 * Check the state of the message database and recover it
				 * from backup if needed.
				 */
                ((SigningInbase) signingInbase).accountSwitched = cache.isDatabaseNew();

                Log2.logError(LOGTAG, "recoverDbOnLogin: " + ((SigningInbase) signingInbase).accountSwitched);

                if (((SigningInbase) signingInbase).accountSwitched == true) {

                    cache.recoverFromBackup(signingInbase.getApplicationContext(), true, true);
                    Log2.logError(LOGTAG, "db recovery completed");
                }

                Log2.logInfo(LOGTAG, "MSG DB Recovery - " + (System.currentTimeMillis() - start));

                start = System.currentTimeMillis();
                signingInbase.app.getTonesManager().setToneSettings();

                // perform sync for updating local copy of server saved data
                SyncApi syncApi = api.getSyncApi();
                // The four schedules share one try, so a RuntimeException skips the remaining ones
                // but sign-in still returns SUCCESS.
                try {
                    syncApi.scheduleSyncWithFlag(SyncClasses.PRIVACY_SETTINGS, C57Boolean.TRUE);
                    syncApi.scheduleSyncWithFlag(SyncClasses.MISC_SETTINGS, C57Boolean.TRUE);
                    syncApi.scheduleSyncWithFlag(SyncClasses.ACCOUNT_SETTINGS, C57Boolean.TRUE);
                    syncApi.scheduleSyncWithFlag(SyncClasses.DISPLAY_ADD_FRIENDS_SETTINGS, C57Boolean.TRUE);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(((SigningInbase) signingInbase).context, CacheResyncService.class);
                signingInbase.startService(intent);

            }
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(final ResultCode resultCode) {
        Log2.logAtLevel(LOGTAG, "OnPostExcute " + resultCode, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Ok sets signInStarted and retries with both flags. For example, if both start false, Ok
        // retries with (true, false), and a later Continue on the source conflict retries with
        // (true, true).
        if (ResultCode.CONFLICT_OPERATION == resultCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(((SigningInbase) signingInbase).context);
            builder.setTitle("A login already exists with the following account");
            // Not cancelable, so back cannot dismiss it and the user must pick retry or sign out.
            builder.setMessage("Please click Ok to close existing logins")
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            signingInbase.signInStarted = true;

                            signingInbase.signInWithAccount(signingInbase.signInStarted, signingInbase.signInFinished);
                            Log2.logError(LOGTAG, " CONFLICT_OPERATION mForceLoginSource" + signingInbase.signInFinished + "mForceLogin" + signingInbase.signInStarted);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            signingInbase.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
                        }
                    });
            builder.create().show();
        } else if (ResultCode.SUCCESS == resultCode) {
            // Storing the current user id
            signingInbase.app.setSelfId(userId);

            // Uses the accountApi fetched in doInBackground to report account age and gender to
            // analytics.
            FlurryUtils.setPendingCount(accountApi.getAccountAge());
            FlurryUtils.setGender(accountApi.getGender2());

            ((SigningInbase) signingInbase).accountReady = true;
            SigningInbase.access$1800(signingInbase);
            // The tone thread asks the listener only once. If it already asked (tokenRefreshed)
            // before accountReady was set, it got false and will not ask again, so the tone is
            // stopped from here instead.
            if (((SigningInbase) signingInbase).tokenRefreshed) {
                Log2.logError(LOGTAG, "calling stopPlayingTone() from signing in");
                tuneAec.stopPlayingTone();
            }

        } else if (ResultCode.CONFLICT_LOGIN_SOURCE == resultCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(((SigningInbase) signingInbase).context);
            builder.setTitle("You have another account");
            builder.setMessage("Do you want to use the existing account")
                    .setCancelable(false)
                    .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            signingInbase.signInFinished = true;
                            Log2.logError(LOGTAG, " CONFLICT_LOGIN_SOURCE mForceLoginSource" + signingInbase.signInFinished + "mForceLogin" + signingInbase.signInStarted);
                            signingInbase.signInWithAccount(signingInbase.signInStarted, signingInbase.signInFinished);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            signingInbase.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
                        }
                    });
            builder.create().show();
        } else {
            // Signing in failed. Show the login UI again.
            signingInbase.showLoginError(true);
            signingInbase.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
        }
    }


}
