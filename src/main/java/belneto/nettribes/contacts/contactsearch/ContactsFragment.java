/*
 * Drives the contacts search screen's blue bottom bar on top of the selection logic inherited from
 * ContactsSelectionFragment, and raises the selection cap to 25. Each selection change and each
 * resume greys out or re-enables the two bar buttons, depending on whether selectedIds is empty.
 * The Snap&Talk button opens a one-to-one chat when exactly one person is involved; otherwise it
 * fires the group details event with everyone selected. The Call Xpress button sets up a selfie
 * tribe and starts it through TribeStartTask with the selected user. Whether a current tribe
 * existed when the view was built decides whether row checkboxes are shown.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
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
import belneto.nettribes.contacts.ContactViewHolder;
import belneto.tribeway.analytics.FlurryUtils;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is used to invoke the display of the contacts
 * search screen. Its bottom bar opens a chat or the group details
 * screen for the selected set of users, or starts a Call Xpress
 * tribe with the selected user.
 *
 */

public class ContactsFragment extends ContactsSelectionFragment {

	private LinearLayout tribeOptionsLayout;
	private RelativeLayout snapNTalkLayout;
	private RelativeLayout callXpressLayout;
	private RelativeLayout bottomBarSeparator;
	/**
	 * Current tribe from the application. It is read at view creation and read again in
	 * createTribe, and the start callback uses it for the tribe's permission flags and kind.
	 */
	Tribe tribe;
	/**
	 * Set once in onCreateView. It is true when the application had no current tribe, and that
	 * makes onContactAction show each row's checkbox.
	 */
	private boolean tribeMissing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = super.onCreateView(inflater, container, savedInstanceState);

		// The bar setup runs only when the inherited activity is set, and setButtonsEnabled works
		// on the views found here.
		if (activity != null) {
			maxSelection = 25;
			// Starts empty, and the click handlers add its size to the size of selectedIds when
			// counting participants.
			existingParticipants = new ArrayList<String>();

			// initialize bottom bar
			tribeOptionsLayout = (LinearLayout) v.findViewById(R.id.tribe_options_layout);
			tribeOptionsLayout.setBackgroundColor(getResources().getColor(
					R.color.blue_bottombar_color_solid));
			tribeOptionsLayout.setVisibility(View.VISIBLE);
			// initialize Snap&Talk Layout
			snapNTalkLayout = (RelativeLayout) v.findViewById(R.id.snap_n_talk_layout_home);
			snapNTalkLayout.setOnClickListener(snapNTalkClickListener);
			// initialize bottom bar separator
			bottomBarSeparator = (RelativeLayout) v.findViewById(R.id.bottom_bar_separator);
			// initialize callxpress Layout
			callXpressLayout = (RelativeLayout) v.findViewById(R.id.call_xpress_layout_home);
			callXpressLayout.setOnClickListener(callXpressClickListener);

			tribeMissing = false;

			tribe = app.getCurrentTribe();

			if (tribe == null) {
				tribeMissing = true;
			}
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Brings the bar back in line with the current selection: any selected id enables both
		// buttons, and none greys them out.
		if (!selectedIds.isEmpty()) {
			setButtonsEnabled(true);
		} else {
			setButtonsEnabled(false);
		}
	}

	private OnClickListener snapNTalkClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Exactly one participant in total opens a direct chat; openChat takes
			// selectedIds.get(0), so this branch expects that one participant to be in
			// selectedIds. Zero, or two or more, go to openGroupDetails, which shows a prompt when
			// the total is zero.
			if (1 == existingParticipants.size() + selectedIds.size()) {
				openChat();
			} else {
				openGroupDetails();
			}
		}
	};

	private OnClickListener callXpressClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Allows zero or one selected id. The trigger and the TwSelfieInitiated event fire in
			// both cases, but createTribe only starts a tribe when selectedIds is non-empty. With
			// two selected ids, the status-bar notice is shown instead.
			if (1 >= selectedIds.size()) {
				app.getSessionManager().fireTrigger(UiEvent.SETUP_SELFIE_TRIBE);
				HashMap<String, String> artifacts = new HashMap<String, String>();
				artifacts.put("SelfieInitiatedFrom", "contacts");

				FlurryUtils.logFlurryEvent("TwSelfieInitiated", artifacts);
				createTribe();
			} else {
				app.showUiText("Call Xpress can have only one participant",
						MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
			}
		}
	};

	final void openGroupDetails() {
		int selectionSize = existingParticipants.size() + selectedIds.size();
		MessageParticipants msgParticipants = new MessageParticipants();

		// The participant list put in the event holds the selected ids first, then the existing
		// participants.
		ArrayList<String> participants = new ArrayList<String>(selectedIds);
		participants.addAll(existingParticipants);
		msgParticipants.setParticipants(participants);

		// With nothing selected and no existing participants, no event fires and a toast asks for
		// a selection.
		if (0 != selectionSize) {
			try {
				TypedEvent<MessageParticipants> typedEvent = new TypedEvent<MessageParticipants>(UiEvent.ENTER_GROUP_DETAILS, MessageParticipants.class);
				app.getSessionManager().fireTriggerWithArg(typedEvent, msgParticipants);
			} catch (Exception e) {
				// A failure while firing the event is only printed, and the screen stays as it is.
				e.printStackTrace();
			}
		} else {
			app.showUiText("Please select friends for a group", MessageType2.TOAST, 2000,
					true, false);
		}
	}

	final void openChat() {
		// Only reached from the Snap&Talk handler when the total is one. The chat opens with
		// launchHomeOnBack false and an empty activity-flag list.
		String userId = selectedIds.get(0);
		Boolean launchHomeOnBack = false;
		ArrayList<Integer> activityFlags = new ArrayList<Integer>();
		ConversationInputParams lParams = new ConversationInputParams(userId);
		lParams.setLaunchHomeOnBack(launchHomeOnBack);
		lParams.setActivityFlags(activityFlags);

		try {
			TypedEvent<ConversationInputParams> typedEvent = new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);
			app.getSessionManager().fireTriggerWithArg(typedEvent, lParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void createTribe() {
		// Re-reads the current tribe after the click handler's SETUP_SELFIE_TRIBE trigger instead
		// of reusing the value read in onCreateView.
		tribe = app.getCurrentTribe();

		// Nothing happens without a current tribe or a selection. Each selected id is added as a
		// participant before the permissions are set and the start task runs.
		if (tribe != null && !selectedIds.isEmpty()) {
			for (String user : selectedIds) {
				tribe.addToParticipantList(user);
			}

			// The same permission object is set on the tribe and passed to TribeStartTask, and the
			// cast requires the current tribe to be a TribeHost.
			final TribePermissions permission = new TribePermissions(0);
			((TribeHost) tribe).setPermissions(permission);

			PlaylistTaskCallback callback = new PlaylistTaskCallback() {

				@Override
				public void onFailure() {
					// Shows the error notice in the status bar and leaves the selection in place.
					app.showUiText("Please check your internet connection",
							MessageType2.STATUS_BAR_ERR_MSG, -1, true, true);
					Log2.logAtLevel("ContactsFragment", "Start Tribe failed ",
							LogLevel.APP_LOG_LEVEL_ERROR);
				}

				@Override
				public void onSuccess(String tribeId) {
					// On success the tribe gets a TribeInfo2 with the returned id, a fixed title
					// and description, and the permission flags set above, all before START_TRIBE
					// is fired.
					TribeInfo2 ti = new TribeInfo2();
					ti.setTribeId(tribeId);
					ti.setDesc("Tribe Desc");
					ti.setTitle("Tribe Title");
					ti.setPerm(tribe.getPermission().getFlags());
					tribe.setmTribeInfo(ti);

					app.getSessionManager().fireTrigger(UiEvent.START_TRIBE);
					HashMap<String, String> artifacts = new HashMap<String, String>();
					// The count is the participant list size of the application's current tribe
					// when the callback runs.
					artifacts.put("numberSelected", String.valueOf(app.getCurrentTribe().getTribeParticipants()
							.size()));

					// selectionExists is only added for picture tribes.
					if (TribeKind.PICTURE == tribe.tribeType()) {
						artifacts.put("selectionExists", String.valueOf(false));
					}

					artifacts.put("from", "ContactsFragment");
					// The same map goes to Flurry directly and through the FlurryUtils debug
					// logger.
					FlurryAgent.logEvent("TwTribeInvite", artifacts);	
					FlurryUtils.logEventDebug("TwTribeInvite", artifacts);
				}
			};
			TribeStartTask startTribeTask = new TribeStartTask(permission, this.getActivity(), app,
					tribe, null, C57Boolean.TRUE, callback);
			startTribeTask.start();
		}
	}

	@Override
	public void clearSelection() {
		// Greys out the buttons before the base class empties selectedIds and refreshes the list.
		setButtonsEnabled(false);
		super.clearSelection();
	}

	@Override
	protected void onContactSelected(UserProfileStd element) {
		// The base class toggles the id first, so the button state below reflects the selection
		// after this tap.
		super.onContactSelected(element);
		if (!selectedIds.isEmpty()) {
			setButtonsEnabled(true);
		} else {
			setButtonsEnabled(false);
		}
	}

	@Override
	protected void onContactAction(int position, View v, UserProfileStd profile) {
		// Runs after the base class has set checkbox visibility from the permission list, and
		// overrides it: checkboxes show only when there was no current tribe at view creation.
		super.onContactAction(position, v, profile);

		ContactViewHolder holder = (ContactViewHolder) v.getTag();
		CheckBox cb = holder.checkBox;
		if (tribeMissing) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.GONE);
		}
	}

	/**
	 * A disabled state makes both buttons unclickable and fades them, along with the separator, to
	 * 30% opacity. The separator only ever changes opacity.
	 */
	private void setButtonsEnabled(boolean enable) {
		snapNTalkLayout.setClickable(enable);
		callXpressLayout.setClickable(enable);

		if (enable) {
			snapNTalkLayout.setAlpha(1.0f);
			callXpressLayout.setAlpha(1.0f);
			bottomBarSeparator.setAlpha(1.0f);
		} else {
			snapNTalkLayout.setAlpha(0.3f);
			callXpressLayout.setAlpha(0.3f);
			bottomBarSeparator.setAlpha(0.3f);
		}
	}
}
