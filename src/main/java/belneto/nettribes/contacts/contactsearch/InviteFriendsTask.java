/*
 * Runs the Facebook friend invite flow for the AddContacts screen. A cancelable loading dialog is
 * shown first. doInBackground then checks the access token on a worker thread and, if the token is
 * valid, posts the SimpleFacebook invite call to the main looper. The invite callback reports
 * failures as status bar text. On completion it shows how many users were invited and passes the
 * returned list to InviteFriendsTask2. The loading dialog is closed in onPostExecute, which can
 * run before the invite result arrives.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import iml.tribeway.R;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnInviteListener;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.facebook.FacebookLoginHandler;

import java.util.List;

class InviteFriendsTask extends AsyncTask<Void, Void, Void>

{
	final AddContacts contacts;
	private LoadingDialog2 dialog;

	
	/**
	 * Bound to the main looper, so posted work runs on the UI thread even though doInBackground
	 * runs on a worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	
	InviteFriendsTask(AddContacts contacts)
	{
		super();
		this.contacts = contacts;
		this.dialog = new LoadingDialog2(this.contacts);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		this.dialog.showMessage(this.contacts, "", "");
		this.dialog.setCancelable(true);
	}

	@Override
	protected Void doInBackground(Void... arg0)
	{
		FacebookLoginHandler loginHandler = new FacebookLoginHandler();
		boolean valid = loginHandler.ensureValidAccessToken(this.contacts, this.contacts.app);
		// Without a valid token the invite is never started; only a failure message is shown.
		if(!valid)
		{
			Log2.logAtLevel("C57LOGModule10AddContacts", "cannot call invite because access token handling failed", LogLevel.APP_LOG_LEVEL_INFORMATION);
			this.contacts.app.showUiText("Failed to invite, please try again", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
		}
		else
		{
			final OnInviteListener callback = new OnInviteListener()
			{

				@Override
				public void onFail(String reason)
				{
					Log2.logAtLevel("C57LOGModule10AddContacts", "invitation failed because " + reason, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					InviteFriendsTask.this.contacts.app.showUiText("Failed to invite, please try again", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
				}

				@Override
				public void onException(Throwable excp)
				{
					Log2.logAtLevel("C57LOGModule10AddContacts", "exception while inviting: " + excp.getMessage(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					// An exception with a null message shows no text to the user; only the log
					// records it.
					if(excp.getMessage() != null)
					{
						InviteFriendsTask.this.contacts.app.showUiText("Failed to invite, please try again", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
					}
				}

				@Override
				public void onComplete(List<String> actualPrivilegeList, String err)
				{
					// A null list is only logged; no message is shown and no follow-up task is
					// started.
					if(actualPrivilegeList == null)
					{
						Log2.logAtLevel("C57LOGModule10AddContacts", "invitedFriends is null", LogLevel.APP_LOG_LEVEL_WARNING);
					}
					else
					{
						String message = "";
						// Chooses the wording by count: 0 gives "No invitations were sent", 1
						// gives the singular, and 3 gives "Invitation sent to 3 users".
						switch (actualPrivilegeList.size())
						{
						case 0:
							message = "No invitations were sent";
							break;
						case 1:
							message = "Invitation sent to 1 user";
							break;
						default:
							message = "Invitation sent to " + actualPrivilegeList.size() + " users";
							break;
						}

						InviteFriendsTask.this.contacts.app.showUiText(message, MessageType2.TOAST, 3500, true, false);

						// Runs on the thread pool executor, so the follow-up task runs in parallel
						// instead of queuing behind other serial AsyncTasks.
						new InviteFriendsTask2(InviteFriendsTask.this.contacts, actualPrivilegeList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
					}
				}

			};

			handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					Log2.logAtLevel("C57LOGModule10AddContacts", "calling simple facebook invite API", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					SimpleFacebook.getInstance(InviteFriendsTask.this.contacts).invite(InviteFriendsTask.this.contacts.getResources().getString(R.string.invitation_message), callback, null);
				}
			});
		}
		// Returns as soon as the invite call has been posted, so onPostExecute does not wait for
		// the invite callback.
		return null;
	}

	protected void onPostExecute(Void arg0)
	{
		super.onPostExecute(arg0);

		Log2.logAtLevel("C57LOGModule10AddContacts", "OnPostExcute: InviteFacebookFriend", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		this.dialog.cancel();
	}
}
