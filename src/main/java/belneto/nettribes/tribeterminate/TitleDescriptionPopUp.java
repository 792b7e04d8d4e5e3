/*
 * Shows a centered popup for editing a tribe's title and description, prefilled from the
 * arguments. Both fields are length-capped and warn at the cap. Keyboard actions move from title
 * to description and then hide the keyboard. The footer hides the keyboard and dismisses, and
 * onDismiss then notifies the hosting activity, which must implement DialogActionListener.
 * getTitle and getDescription read trimmed text straight from the edit fields.
 */
package belneto.nettribes.tribeterminate;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeVisibility;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.tribeway.DialogActionListener;

import java.util.ArrayList;

public class TitleDescriptionPopUp extends DialogFragment {
	private EditText titleEdit;
	private TextView footer;
	protected ArrayList<String> contacts;
	NApplication app;
	private int visibility;
	private ArrayList<String> participants;
	private DialogActionListener dismissListener;
	EditText descriptionEdit;
	/**
	 * Both come from the arguments; when either is null its field stays empty.
	 */
	private String title;
	private String description;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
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
			title = bundle.getString("tribeTitle");
			description = bundle.getString("tribeDesc");

		}
		View v = inflater.inflate(R.layout.title_description_popup_dialog, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.flow_info_popup_bg));
		app = (NApplication) getActivity().getApplicationContext();
		contacts = new ArrayList<>();

		titleEdit = (EditText) v.findViewById(R.id.tribe_title_info_td_popup);
		descriptionEdit = (EditText) v.findViewById(R.id.tribe_desc_info_td_popup);

		if (title != null) {
			titleEdit.setText(title);
			// Moves the cursor after the prefilled text. The length filter and watcher are
			// attached only below, so here the prefilled text is neither cut to the cap nor warned
			// about.
			titleEdit.setSelection(titleEdit.getText().length());
		}
		if (description != null) {
			descriptionEdit.setText(description);
			descriptionEdit.setSelection(descriptionEdit.getText().length());
		}

		footer = (TextView) v.findViewById(R.id.tribe_info_footer_td_popup);
		footer.setOnClickListener(footerClickListener);

		titleEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
		titleEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The warning shows as soon as the length reaches 128, including when the last
				// allowed character is typed.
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
				// Next moves focus to the description; other actions fall through to default
				// handling.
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
				// Done hides the keyboard and consumes the action.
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

		// Throws ClassCastException unless the activity implements DialogActionListener; onDismiss
		// needs this reference.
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
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The popup wraps its content in both directions and is centered.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, height);

		WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		getDialog().getWindow().setAttributes(layoutParams);
	}

	private View.OnClickListener footerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log2.logError("UI_PostTribeInformation", "on click of on done");
			// Hides the keyboard with the footer's window token before dismissing, so the keyboard
			// does not stay open over the activity.
			if (v != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

			// The close is reported in onDismiss, so the activity is also told when the dialog
			// closes by back press, not only through this footer.
			dismiss();
		}
	};

	/**
	 * Needs onCreateView to have run, since titleEdit is set there; "  Hike " returns "Hike".
	 */
	public String getTitle() {
		return titleEdit.getText().toString().trim();
	}
	
	public String getDescription() {
		return descriptionEdit.getText().toString().trim();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener receives this fragment's dialog and class name to identify which popup
		// closed.
		super.onDismiss(dialog);
		if (dismissListener != null)
			dismissListener.onDialogClosed(getDialog(), getClass().getName());
	}
}
