/*
 * Turns a single tap on a contact into the start of a selfie tribe. A click counts as a selection:
 * the base class toggles the id, then createSelfieTribe adds every selected id to the current
 * tribe and starts it through TribeStartTask. The selection is cleared on every resume and after a
 * failed start, so each attempt begins from an empty list. The cap stays at the base default of 3.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeStartTask;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to invoke the display of the contacts
 * search screen, and start a selfie tribe with the selected
 * set of users.
 */
public class ContactsSelfieTribeFragment extends ContactsSelectionFragment {

	/**
	 * Current tribe, read after the setup trigger. The callbacks read its permission and kind.
	 */
	Tribe tribe;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);

		if (activity != null) {
			existingParticipants = new ArrayList<String>();
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		clearSelection();
	}

	@Override
	protected void onContactClicked(UserProfileStd profile) {
		// Clicks do not open a profile here; they select the contact like a checkbox tap.
		onContactSelected(profile);
	}

	@Override
	protected void onContactSelected(UserProfileStd profile) {
		super.onContactSelected(profile);
		// Runs after every toggle, including a deselection. When that leaves selectedIds empty, no
		// tribe starts.
		createSelfieTribe();
	}

	private void createSelfieTribe() {
		// Fires the setup trigger before reading the current tribe, so the tribe used is the one
		// present after the trigger.
		app.getSessionManager().fireTrigger(UiEvent.SETUP_SELFIE_TRIBE);
		tribe = app.getCurrentTribe();

		if (tribe != null && !selectedIds.isEmpty()) {
			for (String user : selectedIds) {
				tribe.addToParticipantList(user);
			}

			// The permission object is shared by the tribe and the start task, and the cast needs
			// the current tribe to be a TribeHost.
			final TribePermissions permission = new TribePermissions(0);
			((TribeHost) tribe).setPermissions(permission);

			PlaylistTaskCallback callback = new PlaylistTaskCallback() {

				@Override
				public void onFailure() {
					app.showUiText("Please check your internet connection",
							MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
					// Clears the selection so the next tap starts a new attempt with just that
					// contact.
					clearSelection();
					Log2.logAtLevel("ContactsSelfieTribeFragment", "Start Tribe failed ",
							LogLevel.APP_LOG_LEVEL_ERROR);
				}

				@Override
				public void onSuccess(String tribeId) {
					// Stores the returned id, a fixed title and description, and the tribe's
					// permission flags before firing START_TRIBE.
					TribeInfo2 ti = new TribeInfo2();
					ti.setTribeId(tribeId);
					ti.setDesc("Tribe Desc");
					ti.setTitle("Tribe Title");
					ti.setPerm(tribe.getPermission().getFlags());
					tribe.setmTribeInfo(ti);

					app.getSessionManager().fireTrigger(UiEvent.START_TRIBE);
					HashMap<String, String> artifacts = new HashMap<String, String>();
					// The count comes from the application's current tribe when the callback runs.
					artifacts.put("numberSelected", String.valueOf(app.getCurrentTribe().getTribeParticipants()
							.size()));

					if (TribeKind.PICTURE == tribe.tribeType()) {
						artifacts.put("selectionExists", String.valueOf(false));
					}

					artifacts.put("from", "ContactsSelfieTribeFragment");
					FlurryAgent.logEvent("TwTribeInvite", artifacts);
					FlurryUtils.logEventDebug("TwTribeInvite", artifacts);
				}
			};
			TribeStartTask startTribeTask = new TribeStartTask(permission, this.getActivity(), app,
					tribe, null, C57Boolean.TRUE, callback);
			startTribeTask.start();
		}
	}
}
