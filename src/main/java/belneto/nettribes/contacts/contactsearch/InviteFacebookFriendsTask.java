/*
 * Runs the Facebook app invite flow behind a cancelable loading dialog. The dialog is shown before
 * the background step and cancelled after it. The background step first makes sure a valid
 * Facebook access token exists, and gives up with a log entry if not. It then builds a listener
 * that turns a failure into a retry message and a completed invite into a count message plus an
 * InvitedFriendsReportTask. Finally it shows the Facebook invite dialog when the SDK says it can
 * be shown.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import com.sromku.simple.fb.listeners.OnInviteListener;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.facebook.FacebookLoginHandler;

import java.util.List;

/**
 * Invites facebook friends with app.
 */
class InviteFacebookFriendsTask extends AsyncTask<Void ,Void, Void>{

    // The task will be associated with this fragment.
    final NotificationsFragment fragment;
    private LoadingDialog2 progressDialog;

    /**
     * Creates a async task for invite facebook friends.
     * @param fragment this fragment instance
     */
    InviteFacebookFriendsTask(NotificationsFragment fragment){
        this.fragment = fragment;
        // Built here from the fragment's activity so that it exists before onPreExecute shows it.
        progressDialog = new LoadingDialog2(fragment.getActivity());
    }

    @Override
    protected Void doInBackground(Void... params) {
        return inviteFriends(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishInvite(result);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
            progressDialog.showMessage(fragment.getActivity(), "", "");
        // The user can dismiss the dialog while the token check and the invite run.
        progressDialog.setCancelable(true);
    }
    protected Void inviteFriends(Void... params) {
        FacebookLoginHandler facebookLoginHandler = new FacebookLoginHandler();
        if (!facebookLoginHandler.ensureValidAccessToken(fragment.getActivity(), fragment.app)) {
            Log2.logAtLevel("NotificationsFragment",
                    "cannot call invite because access token handling failed",
                    LogLevel.APP_LOG_LEVEL_INFORMATION);
            // Without a valid token no invite dialog is shown; the progress dialog is still
            // cancelled after the background step.
            return null;
        }
        OnInviteListener facebookCallback = new OnInviteListener() {
            @Override
            public void onFail(String errorMessage) {
                Log2.logAtLevel("NotificationsFragment", "invitation failed because " + errorMessage,
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                fragment.app.showUiText("Failed to invite, please try again", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
            }

            @Override
            public void onException(Throwable error) {
                Log2.logAtLevel("NotificationsFragment", "exception while inviting: " + error.getMessage(),
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // Only an exception that carries a message produces the user-facing text; others
                // are just logged.
                if(error.getMessage() != null){
                    fragment.app.showUiText("Failed to invite, please try again", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
                }
            }

            @Override
            public void onComplete(List<String> invitedFriends, String article) {
                String friendCountString = "";
                // A null list only logs a warning: no message is shown and no report task is
                // started.
                if (invitedFriends == null){
                    Log2.logAtLevel("NotificationsFragment", "invitedFriends is null",
                            LogLevel.APP_LOG_LEVEL_WARNING);
                }
                else {
                    // The wording depends on the count: 0 gives the no-invitations text, 1 the
                    // singular form, and 3 gives Invitation sent to 3 users.
                    switch (invitedFriends.size()) {
                        case 0:
                            friendCountString = "No invitations were sent";
                            break;
                        case 1:
                            friendCountString = "Invitation sent to 1 user";
                            break;
                        default:
                            friendCountString = "Invitation sent to " + invitedFriends.size() + " users";
                            break;
                    }
                    fragment.app.showUiText(friendCountString, MessageType2.TOAST, 3500, true, false);
                    // Reports the invited ids on the thread pool after the count message is shown.
                    new InvitedFriendsReportTask(fragment ,invitedFriends ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        };
        // The invite dialog is shown only when the Facebook SDK reports that it can be; otherwise
        // the step ends without showing anything.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/APP_LINK_ID")
                    .setPreviewImageUrl("https://images.example/facebook/fb-invite_v2.png")
                    .build();
            AppInviteDialog.show(fragment.getActivity(), content);
        }
        return null;
    }

    /**
     * Called from onPostExecute on the UI thread, so the progress dialog is cancelled after every
     * outcome, including a failed token check.
     */
    protected void finishInvite(Void result){
        super.onPostExecute(result);
        Log2.logAtLevel("NotificationsFragment", "OnPostExcute: InviteFacebookFriend",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        //ending invite progress
        progressDialog.cancel();

    }
}
