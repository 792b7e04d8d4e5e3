/*
 * Playlist version of the visibility dialog. It hides the Participants option, skips preselecting
 * from the current tribe so that only the "defaultVisibility" argument sets the first choice, and
 * opens the playlist contact selection screen.
 */
package belneto.nettribes.tribeterminate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import belneto.nettribes.contacts.ContactsSelectionPlaylistPost;

import java.util.ArrayList;

public class VisibilityListPopupPlaylist extends VisibilityListPopup {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View V = super.onCreateView(inflater, container, savedInstanceState);
		participantsButton.setVisibility(View.GONE);
		return V;

	}

	@Override
	protected void initVisibilityFromTribe() {

	}

	@Override
	protected void launchContactsSelection() {

		// Sends no participants list, and reuses request code 100 so the parent's onActivityResult
		// fills in the custom contacts.
		ArrayList<Integer> configFlags = new ArrayList<Integer>();

		addConfigFlags(configFlags);

		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("configFlags", configFlags);
		bundle.putStringArrayList("custom_contact_list",
				customContacts);
		Intent intent = new Intent(getActivity(),
				ContactsSelectionPlaylistPost.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 100);

	}

}
