/*
 * Follow callbacks for UserProfileActivity. When the follow state changes, it rebinds the follow
 * button and icon and starts two LoadProfileTask runs on the thread pool: one for the profile
 * shown and one for the user's own. It then marks the view as refreshed. Per-user updates go to
 * updateFollowState, and only RESOURCE_NOT_FOUND errors are shown.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.AsyncTask;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

class UserProfileActivityClosure7 implements FollowCallback
{

	final UserProfileActivity activity;

	
	
	UserProfileActivityClosure7(UserProfileActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onFollowStateChanged(boolean status)
	{
		Log2.logError("UserProfileActivity", "refreshView called with status" + status);
		Utils.bindFollowState(status, this.activity.followButton, this.activity.followClickListener, this.activity.app, this.activity.followIcon);

		// Both loads use the thread pool executor, so they can run at the same time rather than
		// one after the other.
		new LoadProfileTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.activity.profileUserId});

		// Refresh self profile
		new LoadProfileTask(this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{this.activity.app.getSelfId()});

		// Set as soon as the loads are started, not when they finish.
		this.activity.viewRefreshed = true;
	}

	@Override
	public void onFollowUpdated(String userId, boolean status)
	{
		this.activity.updateFollowState(userId, status);
	}

	@Override
	public void onFollowError(ResultCode error)
	{
		if (ResultCode.RESOURCE_NOT_FOUND == error)
		{
			NApplication ntApp = (NApplication) (NApplication) this.activity.getApplicationContext();
			ntApp.showUiText(ntApp.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2 * 1000, true, false);
		}
	}

}
