/*
 * Shows a bottom-anchored dialog for ending a tribe, where the user edits the title and
 * description and picks who the story is shared with. onCreateView reads the default visibility
 * and participant list from the arguments and wires the views. It then overwrites title,
 * description and visibility from the current tribe's retribe details when those exist. Choosing
 * the custom option opens a contact selection activity with request code 100, whose result comes
 * back through onActivityResult into loadCustomContacts, which rebuilds the preview of picked
 * contacts. The hosting activity must implement DialogActionListener, because it is cast to it and
 * told when the footer closes the dialog.
 */
package belneto.nettribes.tribeterminate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeVisibility;

import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.ContactsSelectionEndTribe;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.RetribeDetails;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.DialogActionListener;

import java.util.ArrayList;

public class PostTribeInformation extends DialogFragment {
	private EditText titleEdit;
	private RadioGroup visibilityGroup;
	protected RadioButton participantsRadio;
	private RadioButton contactsRadio;
	private RadioButton allRadio;
	private RadioButton customRadio;
	private LinearLayout footer;
	protected TextView headerText;
	/**
	 * Handles picked in the contact selection screen; each successful result replaces the whole
	 * list, and the list is sent back to that screen so it can show the current picks.
	 */
	protected ArrayList<String> customContacts;
	NApplication app;
	TextView_Roboto sharedWithLabel;
	LinearLayout customContactsLayout;
	/**
	 * A TribeVisibility value from the arguments, defaulting to CONNECTIONS; it only chooses which
	 * radio button starts checked.
	 */
	private int visibility;
	/**
	 * Participant list from the arguments, passed on unchanged to the contact selection screen; it
	 * stays null when there are no arguments.
	 */
	private ArrayList<String> participants;
	DialogActionListener dismissListener;
	EditText descriptionEdit;
	/**
	 * Set in populateFromDetails from the application's current tribe, which the cast requires to
	 * be a TribeHost.
	 */
	private TribeHost tribeHost;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The animation style goes on the window attributes here, before the dialog is shown, so
		// the entry animation uses it.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.windowAnimations = R.style.dialogAnimationUpDown;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {

			visibility = bundle.getInt("defaultVisibility", TribeVisibility.CONNECTIONS.value());
			participants = bundle.getStringArrayList("tribeParticipantsList");

		}
		View v = inflater.inflate(R.layout.post_tribe_information_dialog, container);
		// requestFeature must run before the window gets its content; it works here because
		// DialogFragment sets the returned view as the dialog's content only after onCreateView
		// returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.post_tribe_info_bg));
		app = (NApplication) getActivity().getApplicationContext();
		customContacts = new ArrayList<>();
		headerText = (TextView) v.findViewById(R.id.tribe_info_header);
		headerText.setText("End Tribe");
		titleEdit = (EditText) v.findViewById(R.id.tribe_title_info);
		descriptionEdit = (EditText) v.findViewById(R.id.tribe_desc_info);
		visibilityGroup = (RadioGroup) v.findViewById(R.id.post_tribe_visibility);
		participantsRadio = (RadioButton) v.findViewById(R.id.post_tribe_visibility_participants);
		contactsRadio = (RadioButton) v.findViewById(R.id.post_tribe_visibility_contacts);
		allRadio = (RadioButton) v.findViewById(R.id.post_tribe_visibility_all);
		customRadio = (RadioButton) v.findViewById(R.id.post_tribe_visibility_custom);

		// Preselection from the arguments; populateFromDetails below may check a different button.
		// Because the checked-change listener is attached later, these checks do not toggle the
		// custom preview.
		if (TribeVisibility.CONNECTIONS.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_contacts);
		} else if (TribeVisibility.CUSTOM.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_custom);
		} else if (TribeVisibility.PARTICIPANTS.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_participants);
		} else if (TribeVisibility.PUBLIC.value() == visibility) {
			visibilityGroup.check(R.id.post_tribe_visibility_all);
		}
		sharedWithLabel = (TextView_Roboto) v.findViewById(R.id.shared_playlist_with);
		customContactsLayout = (LinearLayout) v.findViewById(R.id.custom_contacts_layout);
		sharedWithLabel.setText("Story will be shared with");
		footer = (LinearLayout) v.findViewById(R.id.tribe_info_footer);
		footer.setOnClickListener(footerClickListener);

		// Because this watcher is attached before populateFromDetails, a stored title of exactly
		// 128 characters also shows the warning when the dialog opens; the message appears as the
		// 128th character arrives, not only on a rejected one.
		titleEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && 128 <= s.length()) {
					app.showUiText("Title cannot exceed 128 characters", MessageType2.STATUS_BAR_ERR_MSG, 3500, true,
							false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The keyboard's Next action moves focus to the description; returning false for
				// other actions leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					descriptionEdit.requestFocus();
					return true;
				} else {
					return false;
				}
			}

		});

		// For Description
		descriptionEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8192) });
		descriptionEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && 8192 <= s.length()) {
					app.showUiText("Description cannot exceed 8192 characters", MessageType2.STATUS_BAR_ERR_MSG, 3500,
							true, false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		descriptionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Done hides the keyboard and returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// hide keyboard manually
					InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
					return true;
				}
				return false;
			}

		});
		descriptionEdit.clearFocus();

		// Runs after the length filters are set, so setText passes stored text through them and a
		// longer stored title or description is cut to the cap.
		populateFromDetails();

		// A click listener rather than only the checked-change listener, so tapping custom while
		// it is already checked still reopens the selection screen.
		customRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openContactsSelection();
			}
		});

		// The three non-custom options hide both the preview and its label; custom shows the
		// preview and shows the label only when picks exist.
		visibilityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.post_tribe_visibility_participants:
					customContactsLayout.setVisibility(View.GONE);
					sharedWithLabel.setVisibility(View.GONE);
					break;
				case R.id.post_tribe_visibility_contacts:
					customContactsLayout.setVisibility(View.GONE);
					sharedWithLabel.setVisibility(View.GONE);
					break;
				case R.id.post_tribe_visibility_all:
					customContactsLayout.setVisibility(View.GONE);
					sharedWithLabel.setVisibility(View.GONE);
					break;
				case R.id.post_tribe_visibility_custom:
					customContactsLayout.setVisibility(View.VISIBLE);

					if (customContacts.isEmpty()) {
						sharedWithLabel.setVisibility(View.GONE);
					} else {
						sharedWithLabel.setVisibility(View.VISIBLE);
					}
					break;
				}

			}
		});

		// Throws ClassCastException if the activity does not implement DialogActionListener; the
		// footer uses this reference to report the close.
		dismissListener = (DialogActionListener) getActivity();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		setupWindowLayout();
	}

	private void setupWindowLayout() {
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		// Width is 90% of the screen width, multiplied before dividing to keep integer precision:
		// 1080 px gives 9720 / 10 = 972 px; height fills the screen.
		getDialog().getWindow().setLayout(9 * width / 10, height);

		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		layoutParams.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(layoutParams);
	}

	private View.OnClickListener footerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
			// Passes this fragment's dialog and class name so the activity can tell which dialog
			// closed.
			if (dismissListener != null)
				dismissListener.onDialogClosed(getDialog(), getClass().getName());
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only code 100, the one openContactsSelection uses, is handled; a cancelled or failed
		// selection is just logged, leaving the previous picks and preview in place.
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				loadCustomContacts(data);
			} else
				Log2.logAtLevel("UI_PostTribeInformation", "Error in selecting contacts",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadCustomContacts(Intent data) {
		try {
			customContacts = data.getExtras().getStringArrayList("custom_contact_list");
			// Clears the old preview rows; the addView calls below request the new layout.
			customContactsLayout.removeAllViewsInLayout();
			customContactsLayout.setVisibility(View.VISIBLE);
			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// Shows at most two contact rows: 5 picks give 2 rows plus an "..and 3 more" label,
			// while 1 pick gives 1 row.
			int listSize = customContacts.size() < 2 ? customContacts.size() : 2;
			for (int i = 0; i < listSize; i++) {
				View rowView = layoutInflater.inflate(R.layout.tribe_info_participant, null, false);
				rowView.findViewById(R.id.connect_button).setVisibility(View.GONE);
				rowView.findViewById(R.id.txt_allow_contact).setVisibility(View.GONE);
				rowView.findViewById(R.id.txt_not_confirm).setVisibility(View.GONE);
				rowView.findViewById(R.id.loading_animation).setVisibility(View.GONE);
				// Odd indexes get the grey background, so with two rows the first is white and the
				// second grey.
				if (i % 2 != 0)
					rowView.findViewById(R.id.rel_home_page_listitem).setBackgroundColor(Color.parseColor("#f4f4f4"));
				else
					rowView.findViewById(R.id.rel_home_page_listitem).setBackgroundColor(Color.parseColor("#ffffff"));

				TextView nameTextView = (TextView) rowView.findViewById(R.id.name);

				ImageView profilePicImageView = (ImageView) rowView.findViewById(R.id.picture);

				String hand = customContacts.get(i);

				// The name is filled into the row asynchronously by ProfileLoadTask, while the
				// picture is shown through the application's default picture helper, both keyed by
				// the handle.
				new ProfileLoadTask(this, hand, nameTextView).execute();
				app.getDefaultPicture().display(hand, profilePicImageView);

				customContactsLayout.addView(rowView);
			}
			// The Add More button appears only when there is at least one pick; an empty result
			// leaves the preview visible but empty, and the custom radio is the way back to
			// selection.
			if (customContacts.size() >= 1) {
				TextView_Roboto addMoreButton = new TextView_Roboto(getActivity());
				addMoreButton.setText("Add More");
				addMoreButton.setBackgroundResource(R.drawable.connect_button_bg);
				addMoreButton.setPadding(10, 10, 10, 10);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER;
				addMoreButton.setTextColor(Color.WHITE);
				addMoreButton.setGravity(Gravity.CENTER);

				params.setMargins(0, 20, 0, 10);
				addMoreButton.setLayoutParams(params);
				addMoreButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openContactsSelection();
					}
				});
				// The rows come first, then the "more" label, then Add More at the bottom,
				// following the order of addView calls.
				if (customContacts.size() > 2) {
					TextView_Roboto moreButton = new TextView_Roboto(getActivity());
					moreButton.setText("..and " + (customContacts.size() - 2) + " more");
					moreButton.setVisibility(View.VISIBLE);
					moreButton.setPadding(20, 5, 0, 5);
					moreButton.setTextColor(Color.parseColor("#0F496D"));
					moreButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openContactsSelection();
						}
					});
					customContactsLayout.addView(moreButton);
				}
				customContactsLayout.addView(addMoreButton);
			}
			// Same label rule as in the checked-change listener, so both paths agree on when the
			// label shows.
			if (customContacts.isEmpty())
				sharedWithLabel.setVisibility(View.GONE);
			else
				sharedWithLabel.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Started from the fragment rather than the activity, so the result with code 100 comes back
	 * to this fragment's onActivityResult; the current picks and participants go along so the
	 * screen can show them.
	 */
	protected void openContactsSelection() {
		ArrayList<Integer> configFlags = new ArrayList<Integer>();
		addConfigFlags(configFlags);
		Bundle bundle = new Bundle();
		Intent intent = new Intent(getActivity(), ContactsSelectionEndTribe.class);
		bundle.putIntegerArrayList("configFlags", configFlags);
		bundle.putStringArrayList("custom_contact_list", customContacts);
		bundle.putStringArrayList("participants_contact_list", participants);
		intent.putExtras(bundle);
		this.startActivityForResult(intent, 100);
	}

	/**
	 * Protected so a subclass can change the flag values; these are appended in this fixed order
	 * and sent under configFlags.
	 */
	protected void addConfigFlags(ArrayList<Integer> configFlags) {
		configFlags.add(1);
		configFlags.add(2);
		configFlags.add(1005);
		configFlags.add(1004);
		configFlags.add(2006);
		configFlags.add(2011);
		configFlags.add(2008);
		configFlags.add(2003);
	}

	/**
	 * Without retribe details, the title and description stay empty and the preselection from the
	 * arguments stands. With details, any visibility other than CONNECTIONS, PARTICIPANTS or
	 * PUBLIC, including CUSTOM, ends up checking contacts.
	 */
	protected void populateFromDetails() {
		tribeHost = (TribeHost) app.getCurrentTribe();
		RetribeDetails details = tribeHost.getRetribeDetails();
		if (details != null) {
			titleEdit.setText(details.getTitle());
			descriptionEdit.setText(details.getDescription());
			switch (details.getVisibility()) {
			case CONNECTIONS:
				contactsRadio.setChecked(true);
				break;
			case PARTICIPANTS:
				participantsRadio.setChecked(true);
				break;
			case PUBLIC:
				allRadio.setChecked(true);
				break;
			default:
				contactsRadio.setChecked(true);
				break;
			}
		}

	}

}
