/*
 * Dialog where the user picks who can see a finished tribe: connections, participants, public, or
 * a custom contact list. The starting choice comes from the "defaultVisibility" argument and is
 * then overridden by the current tribe's retribe details when those exist. Picking Custom opens a
 * contact selection screen with request code 100; onActivityResult feeds the returned list into
 * populateCustomContacts, which rebuilds the preview rows. The host activity is cast to
 * DialogActionListener and told when the footer closes the dialog, and it can read the result
 * through getSelectedVisibility and getCustomContacts.
 */
package belneto.nettribes.tribeterminate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeVisibility;

import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.contacts.ContactsSelectionEndTribe;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.RetribeDetails;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.DialogActionListener;

import java.util.ArrayList;

public class VisibilityListPopup extends DialogFragment {

	protected TextView headerText;
	private TextView footerText;

	protected RadioButton participantsButton;
	private RadioButton contactsButton;
	private RadioButton publicButton;
	private RadioButton customButton;
	private RadioGroup visibilityGroup;
	private NApplication app;
	private TribeHost host;

	TextView_Roboto sharedWithLabel;
	LinearLayout customContactsLayout;
	/**
	 * IDs of the contacts chosen for Custom visibility. This list is sent to the contact screen
	 * and replaced by whatever that screen returns.
	 */
	protected ArrayList<String> customContacts;

	DialogActionListener callback;

	/**
	 * Holds a TribeVisibility.value() number rather than the enum, so the checks below compare it
	 * against each value().
	 */
	private int visibility;

	/**
	 * Stays null if the arguments lack the list; it is passed on to the contact screen unchanged.
	 */
	private ArrayList<String> participants;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnimationUpDown;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Starting from an empty list means the isEmpty checks later in this method and in the
		// listener are safe when there are no arguments or they have no custom list.
		customContacts = new ArrayList<String>();
		Bundle args = getArguments();

		if (args != null) {
			// Falls back to Connections when the key is absent. If the stored number matches none
			// of the four values below, no radio button is checked by this step.
			visibility = args.getInt("defaultVisibility",
					TribeVisibility.CONNECTIONS.value());

			participants = args.getStringArrayList("tribeParticipantsList");
			
			ArrayList<String> tempcustomContacts = args.getStringArrayList("custom_contact_list");
			
			if (tempcustomContacts != null) {
				customContacts = tempcustomContacts;
			}
			

		}

		View V = inflater.inflate(R.layout.visibility_list_information_dialog,
				container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog()
				.getWindow()
				.setBackgroundDrawable(
						getResources().getDrawable(
								R.drawable.flow_info_popup_bg));
		app = (NApplication) getActivity().getApplicationContext();
		headerText = (TextView) V.findViewById(R.id.visibility_info_header);
		headerText.setText("Set Visibility in Trail");

		visibilityGroup = (RadioGroup) V
				.findViewById(R.id.post_tribe_visibility_popup);

		participantsButton = (RadioButton) V
				.findViewById(R.id.post_tribe_visibility_participants);

		contactsButton = (RadioButton) V
				.findViewById(R.id.post_tribe_visibility_contacts_popup);

		publicButton = (RadioButton) V
				.findViewById(R.id.post_tribe_visibility_all);

		customButton = (RadioButton) V
				.findViewById(R.id.post_tribe_visibility_custom);

		if (TribeVisibility.CONNECTIONS.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_contacts_popup);
		} else if (TribeVisibility.CUSTOM.value() == visibility) {

			visibilityGroup.check(R.id.post_tribe_visibility_custom);
		} else if (TribeVisibility.PARTICIPANTS.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_participants);

		} else if (TribeVisibility.PUBLIC.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_all);

		}

		sharedWithLabel = (TextView_Roboto) V
				.findViewById(R.id.shared_playlist_with);

		customContactsLayout = (LinearLayout) V
				.findViewById(R.id.custom_contacts_layout);

		String sharewithlable="Story will be shared with";
		sharedWithLabel.setText(sharewithlable);

		footerText = (TextView) V.findViewById(R.id.visibility_info_footer);
		footerText.setOnClickListener(dismissListener);

		// Runs after the argument-based check, so a current tribe with retribe details wins over
		// "defaultVisibility". It also runs before the checked-change listener is attached, so
		// checks made here do not run the show/hide logic below.
		initVisibilityFromTribe();

		// Wraps the arguments in an Intent so populateCustomContacts can read the same
		// "custom_contact_list" key it reads from the contact screen's result.
		if (args != null) {
			if (TribeVisibility.CUSTOM.value() == visibility
					&& !customContacts.isEmpty()) {
				Intent intent = new Intent();
				intent.putExtras(args);	
				populateCustomContacts(intent);
			}
		}

		// A click listener rather than the group's change listener, so tapping Custom while it is
		// already checked still opens contact selection.
		customButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchContactsSelection();
			}
		});

		visibilityGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only Custom shows the contact rows, and the "shared with" label appears
						// only when at least one contact has been chosen.
						switch (checkedId) {

						case R.id.post_tribe_visibility_contacts_popup: {
							customContactsLayout.setVisibility(View.GONE);
							sharedWithLabel.setVisibility(View.GONE);
							break;
						}
						case R.id.post_tribe_visibility_custom: {
							customContactsLayout.setVisibility(View.VISIBLE);
							if (customContacts.isEmpty()) {
								sharedWithLabel.setVisibility(View.GONE);
							} else {
								sharedWithLabel.setVisibility(View.VISIBLE);
							}
							break;
						}
						case R.id.post_tribe_visibility_all: {
							customContactsLayout.setVisibility(View.GONE);

							sharedWithLabel.setVisibility(View.GONE);
							break;
						}

						case R.id.post_tribe_visibility_participants: {
							customContactsLayout.setVisibility(View.GONE);

							sharedWithLabel.setVisibility(View.GONE);
							break;
						}

						}

					}
				});

		// The host activity must implement DialogActionListener, or this cast throws
		// ClassCastException.
		callback = (DialogActionListener) getActivity();
		return V;

	}

	@Override
	public void onStart() {
		super.onStart();
		// The size and centring are applied each time the fragment starts.
		applyDialogLayout();
	}

	private void applyDialogLayout() {
		getDialog().getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.gravity = Gravity.CENTER;
		getDialog().getWindow().setAttributes(params);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 100 is the request code used by launchContactsSelection in this class and in
		// VisibilityListPopupPlaylist.
		switch (requestCode) {
		// Result of the contact selection screen
		case 100: {

			// A cancelled or failed selection keeps the previous list and rows.
			if (resultCode == Activity.RESULT_OK) {

				populateCustomContacts(data);

			} else {
				Log2.logAtLevel("UI_VisibilityListPopup",
						"Error in selecting contacts",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
			break;
		}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// The class name comes from getClass(), so VisibilityListPopupPlaylist reports its own
			// name to the host.
			dismiss();
			if (callback != null) {
				callback.onDialogClosed(getDialog(), VisibilityListPopup.this
						.getClass().getName());
			}
		}
	};

	/**
	 * Returns the field itself, so the caller sees the list that the latest selection put there.
	 */
	public ArrayList<String> getCustomContacts() {
		return customContacts;
	}

	public TribeVisibility getSelectedVisibility() {

		// Any other ID, including -1 when nothing is checked, yields CUSTOM.
		int selectedRadioId = visibilityGroup.getCheckedRadioButtonId();
		return selectedRadioId == R.id.post_tribe_visibility_contacts_popup ? TribeVisibility.CONNECTIONS
				: selectedRadioId == R.id.post_tribe_visibility_all ? TribeVisibility.PUBLIC
						: selectedRadioId == R.id.post_tribe_visibility_participants ? TribeVisibility.PARTICIPANTS
								: TribeVisibility.CUSTOM;

	}

	private void populateCustomContacts(Intent data) {
		try {
			// The returned list replaces the old one. If the extras or the list are missing, the
			// exception is caught at the end of this method and the layout stays as far as it had
			// been built.
			customContacts = data
					.getExtras()
					.getStringArrayList("custom_contact_list");

			// Clears earlier rows so that a repeated selection does not stack rows.
			customContactsLayout.removeAllViewsInLayout();
			customContactsLayout.setVisibility(View.VISIBLE);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// At most two contacts get preview rows: with five contacts, two rows are built and
			// the text below reads "..and 3 more".
			int loadUserSize = customContacts.size() < 2 ? customContacts.size()
					: 2;
			for (int i = 0; i < loadUserSize; i++) {

				View participantView = inflater.inflate(
						R.layout.tribe_info_participant, null, false);

				View connectButton = participantView
						.findViewById(R.id.connect_button);
				View notConfirm = participantView
						.findViewById(R.id.txt_not_confirm);
				View allowContact = participantView
						.findViewById(R.id.txt_allow_contact);
				View progressBar = participantView
						.findViewById(R.id.loading_animation);
				connectButton.setVisibility(View.GONE);
				allowContact.setVisibility(View.GONE);
				notConfirm.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);

				// Odd rows get the second colour, so with two rows the first uses the last colour
				// listed and the second the first.
				if (i % 2 != 0) {
					participantView
							.findViewById(R.id.rel_home_page_listitem)
							.setBackgroundColor(Color.parseColor("#f4f4f4"));
				} else {
					participantView
							.findViewById(R.id.rel_home_page_listitem)
							.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				TextView nickName = (TextView) participantView
						.findViewById(R.id.name);
				ImageView profilePic = (ImageView) participantView
						.findViewById(R.id.picture);

				String customId = customContacts.get(i);

				// Each row starts its own task to fill in the name view for that contact ID.
				new UserProfileLoadTask(this, customId, nickName).execute();
				app.getDefaultPicture().display(customId, profilePic);
				customContactsLayout.addView(participantView);

			}

			// The "Add More" button appears once there is at least one contact and is added after
			// the rows and any "more" text.
			if (customContacts.size() >= 1) {

				TextView_Roboto btnAddMore = new TextView_Roboto(getActivity());
				btnAddMore.setText("Add More");
				btnAddMore
						.setBackgroundResource(R.drawable.connect_button_bg);
				btnAddMore.setPadding(10, 10, 10, 10);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				btnAddMore.setTextColor(Color.WHITE);
				btnAddMore.setGravity(Gravity.CENTER);
				params.setMargins(0, 20, 0, 10);
				btnAddMore.setLayoutParams(params);
				btnAddMore.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						launchContactsSelection();
					}
				});

				// With exactly one or two contacts every one has a row, so no "more" text is
				// added.
				if (customContacts.size() > 2) {
					TextView_Roboto txtMoreName = new TextView_Roboto(
							getActivity());
					txtMoreName.setText("..and "
							+ (customContacts.size() - loadUserSize)
							+ " more");
					txtMoreName.setVisibility(View.VISIBLE);
					txtMoreName.setPadding(20, 5, 0, 5);
					txtMoreName.setTextColor(Color.parseColor("#0F496D"));

					txtMoreName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							launchContactsSelection();
						}
					});
					customContactsLayout.addView(txtMoreName);
				}

				customContactsLayout.addView(btnAddMore);
			}

			// Keeps the label in step with the new list, the same rule the checked-change listener
			// applies.
			if (customContacts.isEmpty()) {
				sharedWithLabel.setVisibility(View.GONE);
			} else {
				sharedWithLabel.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	protected void launchContactsSelection() {

		// Sends the current custom list and participants, so the contact screen can start from
		// what is already chosen.
		ArrayList<Integer> configFlags = new ArrayList<Integer>();
		
		addConfigFlags(configFlags);

		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("configFlags", configFlags);
		bundle.putStringArrayList("custom_contact_list", customContacts);
		bundle.putStringArrayList("participants_contact_list", participants);
		Intent intent = new Intent(getActivity(),
				ContactsSelectionEndTribe.class);
		intent.putExtras(bundle);
		// The result comes back to this fragment's onActivityResult under the same code 100.
		startActivityForResult(intent, 100);

	}

	/**
	 * Protected so VisibilityListPopupPlaylist builds the same flag list for its own contact
	 * screen.
	 */
	protected void addConfigFlags(ArrayList<Integer> configFlags) {

		// Configuration flags passed to the contact selection screen
		configFlags.add(1);
		configFlags.add(2);
		configFlags.add(1005);
		configFlags
				.add(1004);
		configFlags
				.add(2006);

		configFlags
				.add(2011);

		configFlags
				.add(2008);
		configFlags
				.add(2003);

	

	}

	protected void initVisibilityFromTribe() {

		host = (TribeHost) app.getCurrentTribe();
		// With no current tribe or no retribe details, the choice made from the arguments stays.
		if (host == null) {
			return;
		}
		RetribeDetails retribeDetails = host.getRetribeDetails();
		if (retribeDetails == null) {
			return;
		}
		TribeVisibility defaultVisibility = retribeDetails.getVisibility();
		switch (defaultVisibility) {
		case CONNECTIONS: {
			contactsButton.setChecked(true);
			break;
		}
		case PARTICIPANTS: {
			participantsButton.setChecked(true);
			break;
		}
		case PUBLIC: {
			publicButton.setChecked(true);
			break;
		}
		case CUSTOM: {
			customButton.setChecked(true);
			break;
		}
		// Any other value falls back to Connections here.
		default:
			contactsButton.setChecked(true);

		}

	}

	/**
	 * Returns the on-screen text of the matching radio button, or null for a value outside the
	 * four handled here. It reads the buttons, so it needs onCreateView to have run.
	 */
	public CharSequence getVisibilityLabel(TribeVisibility visibility) {

		CharSequence label = null;
		switch (visibility) {
		case CONNECTIONS: {
			label = contactsButton.getText();
			break;
		}
		case PARTICIPANTS: {
			label = participantsButton.getText();
			break;
		}
		case PUBLIC: {
			label = publicButton.getText();
			break;
		}
		case CUSTOM: {
			label = customButton.getText();
			break;
		}
		default:
			break;

		}
		return label;
	}

}
