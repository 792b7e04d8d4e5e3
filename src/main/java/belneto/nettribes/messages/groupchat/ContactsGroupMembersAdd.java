/*
 * Lets the user choose a contact to add to an existing group conversation. The conversation id,
 * the conversation name and the ids of current recipients arrive as intent extras. Tapping a
 * contact who is not already a recipient opens a confirmation popup; confirming starts
 * AddUserToGroupTask. A broadcast receiver, registered only while the screen is resumed, closes
 * the loading dialog and the screen when a member-info update arrives for this conversation.
 */
package belneto.nettribes.messages.groupchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.contacts.ContactsSelectionActivity;
import belneto.tribeway.FlowInfoPopup;
import belneto.tribeway.analytics.FlurryUtils;

public class ContactsGroupMembersAdd extends ContactsSelectionActivity {

	LoadingDialog progressDialog;
	String convID;
	private String convName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the session check fails, setup stops and none of the fields below are set.
		if (!checkSession()) {
			return;
		}

		Bundle receivedData = new Bundle();
		receivedData = getIntent().getExtras();
		// At most 25 contacts can be selected; current recipients are kept in fixedContacts so
		// they are not offered for adding.
		maxSelectable = 25;
		convID = receivedData.getString("convID");
		convName = receivedData.getString("convName");
		fixedContacts = receivedData.getStringArrayList("msgRecipients");
		progressDialog = new LoadingDialog(this);
		bottomBar.setVisibility(View.GONE);

	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(convReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only broadcasts sent with the app's broadcast permission reach the receiver, and onPause
		// unregisters it, so the pair must stay matched.
		registerReceiver(convReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE"), getString(R.string.app_broadcast_permission), null);
	}

	private BroadcastReceiver convReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String int_convID = intent.getExtras().getString("convID");

			// Updates for other conversations are ignored; a match means the add has taken effect,
			// so the dialog closes and the screen finishes.
			if (int_convID.equals(convID)) {
				progressDialog.cancel();
				finish();
			}
		}
	};
	private void showAddConfirmation(final UserProfileStd profile) {
		FragmentManager fm = this.getSupportFragmentManager();
		Fragment prev = fm.findFragmentByTag("fragment_add_friends_popup");
		// If a popup with this tag is already showing, the tap does nothing, which prevents
		// stacked confirmations.
		if (prev != null) {
		} else {
			final FlowInfoPopup alertDialog = new FlowInfoPopup();
			alertDialog.setCancelable(true);
			alertDialog.setTitleText("Add Friends");
			alertDialog.setPrimaryText("Add " + profile.getDisplayName() + " to group \"" + convName + "\" ?");
			alertDialog.setPositiveActionClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();

					FlurryUtils.logSimpleEvent("TwChatonUserAdded");
					AddUserToGroupTask addUserToGroupTask = new AddUserToGroupTask(ContactsGroupMembersAdd.this, profile.getUserId());
					// Runs on the thread pool executor, so it does not wait behind other
					// AsyncTasks on the serial executor.
					addUserToGroupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}

			});
			alertDialog.setNegativeActionClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					// Declining also leaves this screen.
					onBackPressed();
				}
			});
			alertDialog.show(fm, "fragment_add_friends_popup");
		}

	}

	@Override
	protected void onContactClicked(UserProfileStd profile) {
		super.onContactClicked(profile);
		// Contacts who are already recipients get no confirmation popup.
		if(!fixedContacts.contains(profile.getUserId()))
			showAddConfirmation(profile);
	}


}
