/*
 * Connection callbacks for UserProfileActivity. refreshView rebinds the connect, accept and
 * not-now buttons from the activity's userProfile. It then hides all three buttons when the
 * profile shown is the user's own. updateStatus stores a new status only for the profile being
 * shown, and showError reports only RESOURCE_NOT_FOUND to the user.
 */
package belneto.nettribes.contacts.contactsearch;

import android.view.View;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

class UserProfileActivityClosure6 implements ConnectionOpsListener
{

	final UserProfileActivity activity;
	
	
	
	
	UserProfileActivityClosure6(UserProfileActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void refreshView()
	{
		Utils.bindConnectionState(this.activity.connectButton, this.activity.acceptButton, this.activity.notNowButton, this.activity.userProfile,
				this.activity.connectClickListener, this.activity.acceptClickListener, this.activity.notNowClickListener, this.activity.loadingAnimation,
				this.activity.app);

		/*
		 * If selfUserId is equal to userId, make all button invisible
		 */
		if(this.activity.selfUserId.equals(this.activity.profileUserId))
		{
			this.activity.connectButton.setVisibility(View.GONE);
			this.activity.acceptButton.setVisibility(View.GONE);
			this.activity.notNowButton.setVisibility(View.GONE);

		}
	}

	@Override
	public void updateStatus(String userId, ConnectionStatus newStatus)
	{
		try
		{
			// A status for any other user is only logged. A null userId or userProfile throws a
			// NullPointerException, which is caught and logged.
			if(userId.equals(this.activity.userProfile.getUserId()))
			{
				// This call does not rebind the buttons; refreshView does that.
				this.activity.userProfile.setConnectionStatus(newStatus);
			}
			else
			{
				Log2.logAtLevel("UserProfileActivity", "Should not come here !! User id not present", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
		}
		catch (NullPointerException ext)
		{
			Log2.logAtLevel("UserProfileActivity", "Should not come here !! userId or userProfileFull is null " + ext, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		}
	}

	@Override
	public void showError(ResultCode error)
	{
		// Any other error code is ignored and nothing is shown.
		if (ResultCode.RESOURCE_NOT_FOUND == error)
		{
			NApplication ntApp = (NApplication) (NApplication) this.activity.getApplicationContext();
			// Shows the err_connect string in the status bar, with a duration argument of 2000.
			ntApp.showUiText(ntApp.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2 * 1000, true, false);
		}
	}

}
