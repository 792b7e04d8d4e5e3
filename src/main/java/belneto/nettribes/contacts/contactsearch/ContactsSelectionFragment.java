/*
 * Holds the shared multi-select state for the contact search screens: selectedIds for newly picked
 * users and existingParticipants for users already included, capped together at maxSelection.
 * Tapping a row toggles the user through onContactSelected, which refreshes the list so
 * onContactAction can redraw each row's checkbox, badge and highlight. The hosting activity must
 * implement IndexListProvider, and its selected indices become the permissions list that gates the
 * badge, the checkbox and the removal of existing participants. Subclasses must create
 * existingParticipants before any row is bound or selected.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.ContactViewHolder;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.IndexListProvider;

import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to invoke the display of the contacts
 * search screen, and perform selection of contacts based on
 * the selection count.
 * 
 */
public class ContactsSelectionFragment extends ContactsBaseFragment {
	/**
	 * Combined limit for selectedIds plus existingParticipants. It is 3 unless a subclass changes
	 * it.
	 */
	protected int maxSelection = 3;
	protected List<String> selectedIds;
	protected List<String> existingParticipants;
	protected ArrayList<Integer> permissions;
	/**
	 * Set when a tap is refused at the limit, and reset on every onStart.
	 */
	protected boolean selectionLimitReached;
	private IndexListProvider host;
	public NApplication app;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casts the inherited activity field rather than the parameter, and rethrows any
			// failure as a ClassCastException.
			host = (IndexListProvider) this.activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString() + " must implement AskActivityFlags interface");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (NApplication) activity.getApplicationContext();
		// Read once from the host. onContactSelected and onContactAction test whether specific
		// values are in this list.
		permissions = host.getSelectedIndices();
		// user Id is a string value
		selectedIds = new ArrayList<String>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		if (activity == null) {
		}

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		selectionLimitReached = false;
	}

	/**
	 * The name is ignored and the list is simply refreshed.
	 */
	protected void loadSearchResults(String name) {
		refreshList();
	}

	protected void addToSelection(String id) {
		selectedIds.add(id);
		refreshList();
	}

	@Override
	protected void onContactClicked(UserProfileStd profile) {
		try {
			TypedEvent<String> typedEvent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
			app.getSessionManager().fireTriggerWithArg(typedEvent, profile.getUserId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onContactSelected(UserProfileStd profile) {
		String id = profile.getUserId();

		// Three cases: a selected id is deselected; an existing participant is removed only when
		// permissions contains 2008; any other id is added if the cap allows.
		if (selectedIds.contains(id)) {
			selectedIds.remove(id);
			loadSearchResults(id);
		} else if (existingParticipants.contains(id)) {
			if (permissions.contains(2008)) {
				existingParticipants.remove(id);
				loadSearchResults(id);
			}
		} else {
			// With maxSelection 3, one existing participant and two selected ids, 3 <= 3, so the
			// tap is refused.
			if (maxSelection <= existingParticipants.size() + selectedIds.size()) {
				app.showUiText("Cannot invite more than " + maxSelection + " people",
						MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
				selectionLimitReached = true;
				refreshList();
			} else {
				addToSelection(id);
			}
		}
	}

	@Override
	protected void onContactAction(final int position, View v, UserProfileStd profile) {
		ContactViewHolder holder = (ContactViewHolder) v.getTag();
		CheckBox cb = holder.checkBox;
		ImageView action = holder.avatarBadge;

		// 2048 in the list shows the avatar badge, and 2046 hides the checkbox.
		if (permissions.contains(2048)) {
			action.setVisibility(View.VISIBLE);
		} else {
			action.setVisibility(View.GONE);
		}

		if (permissions.contains(2046)) {
			cb.setVisibility(View.GONE);
		} else {
			cb.setVisibility(View.VISIBLE);
		}

		cb.setEnabled(true);

		// Existing participants are highlighted and checked, and their checkbox is disabled unless
		// 2008 lets them be removed. Newly selected users are highlighted and checked. All others
		// get alternating stripes: position 0 is light grey and position 1 is white.
		if (existingParticipants.contains(profile.getUserId())) {
			v.setBackgroundColor(Color.parseColor("#CDE7F6"));
			cb.setChecked(true);
			if (!permissions.contains(2008)) {
				cb.setEnabled(false);
			}
		} else if (selectedIds.contains(profile.getUserId())) {
			v.setBackgroundColor(Color.parseColor("#CDE7F6"));
			cb.setChecked(true);
		} else {
			cb.setChecked(false);
			if (position % 2 == 0) {
				v.setBackgroundColor(Color.parseColor("#f4f4f4"));
			} else {
				v.setBackgroundColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Only selectedIds is emptied; existing participants stay.
	 */
	public void clearSelection() {
		selectedIds.clear();
		refreshList();
	}

	public int getSelectedCount() {
		return selectedIds.size();
	}
}
