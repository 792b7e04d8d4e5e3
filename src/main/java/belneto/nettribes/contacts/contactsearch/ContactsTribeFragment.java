/*
 * Lets the hosting activity collect members: every tap, click or clear reports selectedIds to the
 * activity as a ContactSelectionListener, with a cap of 25.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.ContactSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to invoke the display of the contacts
 * search screen, and report the selected set of users to the
 * hosting activity.
 * 
 */
public class ContactsTribeFragment extends ContactsSelectionFragment {
	private ContactSelectionListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);

		if (activity != null) {
			// The activity must implement ContactSelectionListener, and the listener is only set
			// when the activity is present.
			listener = (ContactSelectionListener) activity;
			maxSelection = 25;
			existingParticipants = new ArrayList<String>();
		}

		return v;
	}

	public List<String> getSelectedIds() {
		// Returns the live list rather than a copy, so later toggles show through.
		return selectedIds;
	}

	@Override
	protected void onContactClicked(UserProfileStd profile) {
		onContactSelected(profile);
	}

	@Override
	protected void onContactSelected(UserProfileStd profile) {
		super.onContactSelected(profile);
		// The listener receives the same list object each time.
		listener.onMembersSelected(selectedIds);
	}

	@Override
	public void clearSelection() {
		super.clearSelection();
		listener.onMembersSelected(selectedIds);
	}
}
