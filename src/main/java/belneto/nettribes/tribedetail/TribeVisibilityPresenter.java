/*
 * Drives changing a tribe's visibility from its detail screen. showVisibilityOptions opens
 * TribeVisibilityDialog with this presenter as its TribeDetailCallback; for a CUSTOM tribe it
 * first loads the saved contacts through FetchCustomContactsTask. Choosing custom opens a contact
 * selection screen, fetching participants first for tribes that are not playlist posts, and the
 * chosen ids return through handleActivityResult. onVisibilityChanged then sends the new level
 * with UpdateVisibilityTask. The three tasks read and write this presenter's package-private
 * fields directly, so those fields are their shared state.
 */
package belneto.nettribes.tribedetail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jalvivan.c57server.api.model.TribeType;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.ContactsSelectionEndTribe;
import belneto.nettribes.contacts.ContactsSelectionPlaylistPost;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

class TribeVisibilityPresenter implements TribeDetailCallback {

	NApplication app = null;
	FragmentActivity activity = null;
	TribeInfoStd tribeInfo = null;
	final MoreTribeInformation moreTribeInfo;
	/**
	 * Ids of the other participants, filled by collectParticipantIds. While the list is empty,
	 * launchContactSelection fetches them from the server.
	 */
	ArrayList<String> participantIds = null;
	/**
	 * Ids chosen for custom visibility, sent by UpdateVisibilityTask when the new level is CUSTOM.
	 * It can become null after a selection result, which onVisibilityChanged and
	 * hasNoCustomContacts check for.
	 */
	ArrayList<String> customContactIds = null;

	public TribeVisibilityPresenter(MoreTribeInformation moreTribeInformation,
									TribeInfoStd tribeInnfo,
									NApplication application, FragmentActivity activity) {
		this.moreTribeInfo = moreTribeInformation;
		app = application;
		tribeInfo = tribeInnfo;
		this.app = application;
		this.activity = activity;
		customContactIds = new ArrayList<String>();
		participantIds = new ArrayList<String>();
	}

	public void collectParticipantIds(List<UserProfileStd> participants) {
		// Appends without clearing and skips the entry equal to app.getSelfId(); for example,
		// participants A, self, B add A and B.
		for (int i = 0; i < participants.size(); i++) {
			if (!participants.get(i).getUserId().equals(app.getSelfId())) {
				participantIds.add(participants.get(i).getUserId());
			}
		}
	}

	/**
	 * this method will show the visibility options based on the privacy level
	 * of the tribe
	 */
	public void showVisibilityOptions() {
		// For CUSTOM, the dialog opens only from FetchCustomContactsTask.onPostExecute after the
		// saved list loads, so a failed load shows no dialog.
		if (tribeInfo.getVisibility() == TribeVisibility.CUSTOM)
			new FetchCustomContactsTask(this)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			showVisibilityDialog();
	}

	public void handleActivityResult(int resultCode, Intent data) {
		Log2.logDebug("UpdateTribeVisibilityTask", "Eneter on activity result");
		if (resultCode == Activity.RESULT_OK) {
			handleCustomContactsSelected(data);
		} else
			Log2.logDebug("UpdateTribeVisibilityTask",
					"Error in selecting contacts");
	}

	final void showVisibilityDialog() {
		FragmentManager fm = null;
		// Calling equals on the constant tolerates a null tribe type, which counts as not a
		// playlist post.
		boolean isPlayListPost = TribeType.PLAYLIST_POST.equals(tribeInfo
				.getTribeType());
		fm = activity.getSupportFragmentManager();
		TribeVisibilityDialog visibilityList = new TribeVisibilityDialog(
				"Visibility", app, tribeInfo.getVisibility(), this,
				isPlayListPost);
		visibilityList.show(fm, "fragment_");
	}

	/*
	 * Following method opens the contact selection screen for choosing the
	 * contacts of the custom visibility
	 */
	private void launchContactSelection() {
		/* configuration flags for the contact selection screen */
		ArrayList<Integer> configFlags = new ArrayList<Integer>();
		configFlags.add(1);
		configFlags.add(2);
		configFlags.add(1005);
		configFlags.add(1004);
		configFlags.add(2006);
		configFlags.add(2003);
		configFlags.add(2011);
		configFlags.add(2008);

		Bundle extras = new Bundle();
		extras.putIntegerArrayList("configFlags", configFlags);
		extras.putStringArrayList("custom_contact_list", customContactIds);

		// Playlist posts go straight to their own screen without a participant list. Other tribes
		// need participants in the bundle.
		if (tribeInfo.getTribeType() == TribeType.PLAYLIST_POST) {
			startContactsActivity(extras, ContactsSelectionPlaylistPost.class);
		} else {
			// When participants are not yet known, FetchParticipantsTask fills them, adds them to
			// this same bundle and starts the screen itself.
			if (participantIds == null || participantIds.size() == 0)
				new FetchParticipantsTask(this, extras)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else {
				extras.putStringArrayList("participants_contact_list",
						participantIds);
				startContactsActivity(extras, ContactsSelectionEndTribe.class);
			}
		}
	}

	void startContactsActivity(Bundle extras, Class<?> actClass) {
		Intent intent = new Intent(activity, actClass);
		intent.putExtras(extras);
		// The selection result returns to moreTribeInfo, the caller of startActivityForResult,
		// under request code 100.
		moreTribeInfo.startActivityForResult(intent, 100);
	}

	private void handleCustomContactsSelected(Intent data) {
		Log2.logError("UpdateTribeVisibilityTask",
				"Enter : handleCustomContactsSelected");
		try {
			Bundle bundle = data.getExtras();
			// getStringArrayList returns null when the key is absent, so the list can become null
			// here. An exception, such as from null data, is only printed and leaves the old list.
			customContactIds = bundle
					.getStringArrayList("custom_contact_list");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Following method takes the option selected in the visibility dialog and
	 * updates the privacy level of the tribe
	 */
	@Override
	public void onVisibilityChanged(TribeVisibility visibility) {
		Log2.logError("UpdateTribeVisibilityTask", "on options selected: "
				+ visibility);
		// Starts as PARTICIPANTS, so a value matched by none of the branches below is applied as
		// PARTICIPANTS.
		TribeVisibility newVisibility = TribeVisibility.PARTICIPANTS;
		TribeVisibility currentVisibility = tribeInfo.getVisibility();

		if (TribeVisibility.PUBLIC.equals(visibility))
			newVisibility = TribeVisibility.PUBLIC;
		else if (TribeVisibility.CONNECTIONS.equals(visibility))
			newVisibility = TribeVisibility.CONNECTIONS;
		else if (TribeVisibility.PARTICIPANTS.equals(visibility))
			newVisibility = TribeVisibility.PARTICIPANTS;
		else if (TribeVisibility.CUSTOM.equals(visibility))
			newVisibility = TribeVisibility.CUSTOM;

		// CUSTOM is sent even when it is already the current level, so an edited contact list
		// still reaches the server, but never with an empty list.
		if (TribeVisibility.CUSTOM.equals(newVisibility)) {
			if (customContactIds == null || customContactIds.isEmpty()) {
				Log2.logError("UpdateTribeVisibilityTask",
						"Some error in playlist post visibility");

				app.showUiText(
						"Please select atleast one contact to share the story",
						MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
				return;
			}
		} else if (newVisibility == currentVisibility) {
			Log2.logInfo("UpdateTribeVisibilityTask",
					" Visibility was not changed , returning ");
			return;
		}

		new UpdateVisibilityTask(this, tribeInfo.getTribeId(), newVisibility)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/*
	 * Following method opens the contact selection for the custom visibility
	 */
	@Override
	public void onCustomSelected() {
		launchContactSelection();
	}

	@Override
	public boolean hasNoCustomContacts() {
		// Reports true while no custom contacts are chosen, and swaps a null list for an empty one
		// as a side effect.
		if (customContactIds == null || customContactIds.isEmpty()) {
			customContactIds = new ArrayList<String>();
			return true;
		}
		return false;
	}

}
