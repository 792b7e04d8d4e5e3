/*
 * Shows a bottom-anchored dialog with a tribe's details and lets the user edit its title and
 * description. onCreateView inflates the layout, binds the views and starts LoadTribeTask in the
 * background. The edit icon switches to edit fields and attaches text watchers that keep
 * titleChanged and descriptionChanged current. The done button reads those flags and sends any
 * accepted values through TribeInfoTask. Participant buttons hand the user's profile to
 * ConnectionOps and animate that participant's image. The visibility picker created on an invite
 * click also receives activity results for request code 100.
 */
package belneto.nettribes.tribedetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.flurry.android.FlurryAgent;

import github.ankushsachdeva.emojicon.EmojiconTextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.TribeInfoFull;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.contactsearch.ConnectionOps;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.utils.StringUtils;
import belneto.tribeway.DialogActionListener;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.List;

public class MoreTribeInformation extends DialogFragment {


	/**
	 * Each image's tag holds a UserProfileStd and its drawable is an AnimationDrawable; the click
	 * listeners find the image for a profile by reference equality on that tag.
	 */
	ImageView[] participantImages;
	TextView[] participantStatusViews;
	TextView[] participantNameViews;
	TextView[] participantTimeViews;
	NApplication app;
	LinearLayout contactsLayout = null;
	TextView dateAndTimeText;
	TextView durationText;
	String tribeId;
	TribeInfoFull tribeInfo;
	TextView tribeTitleText;
	TextView tribeDescText;
	TextView boostedText;
	EditText titleEditText;
	EditText descEditText;
	TextView titleDescDoneButton;
	RelativeLayout scrollLayout;
	/**
	 * Set by the text watchers while editing and reset by the edit click; doneClickListener only
	 * considers a field whose flag is true.
	 */
	boolean titleChanged;
	boolean descriptionChanged;
	ImageView editIcon;
	LinearLayout titleDescEditLayout;
	RelativeLayout titleDescView;
	/**
	 * Orientation seen at the last window relayout, so onConfigurationChanged relayouts only when
	 * the orientation actually changes.
	 */
	private int orientation;
	TextView hostNameText;
	ImageView hostImage;
	TribeVisibilityPresenter participantsPicker;


	/**
	 * Chooses between the underlined name-colored label and the plain time-colored label in
	 * updateVisibilityLabel.
	 */
	boolean highlightVisibility = false;
	LinearLayout visibilityLayout;
	TextView participantsHeaderText;
	private ImageView visibilityIcon;
	private TextView visibilityText;
	private DialogActionListener dialogHost;
	List<UserProfileStd> participants;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Log2.logError("UI_MoreTribeInformation", "on create dialog called");

		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.windowAnimations = R.style.dialogAnimationUpDown;
		// The hosting activity must implement DialogActionListener, or this cast throws
		// ClassCastException; onDismiss reports closing to it.
		dialogHost = (DialogActionListener) this.getActivity();
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		Log2.logError("UI_MoreTribeInformation", "on create view called");
		Bundle b = getArguments();
		if (b != null) {
			// Without arguments, tribeId stays null.
			tribeId = b.getString("tribeID");
		}


		View view = inflater.inflate(R.layout.more_tribe_information_dialog, container);
		// The Android window requires requestFeature before any content is set on it, so this must
		// stay ahead of anything that adds content to the dialog.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.post_tribe_info_bg));

		app = (NApplication) getActivity().getApplicationContext();

		scrollLayout = (RelativeLayout) view.findViewById(R.id.scroll_layout);
		// The scroll content starts invisible before the load task is launched.
		scrollLayout.setVisibility(View.INVISIBLE);

		participantsHeaderText = (TextView) view.findViewById(R.id.participants_header_text);
		contactsLayout =  (LinearLayout) view.findViewById(R.id.contacts_layout);


		visibilityIcon = (ImageView) view.findViewById(R.id.visibility_icon);
		visibilityText = (TextView) view.findViewById(R.id.visibility_text);



		boostedText = (TextView) view.findViewById(R.id.boosted_text);
		titleDescView = (RelativeLayout) view.findViewById(R.id.title_desc_view);

		tribeTitleText = (TextView) view.findViewById(R.id.tribe_title);
		tribeDescText = (TextView) view.findViewById(R.id.tribe_desc);
		editIcon = (ImageView) view.findViewById(R.id.edit_icon);
		editIcon.setOnClickListener(editClickListener);
		titleDescEditLayout = (LinearLayout) view.findViewById(R.id.title_desc_edit);

		titleEditText = (EditText) view.findViewById(R.id.tribe_title_edit);
		titleEditText.setOnTouchListener(titleTouchListener);
		descEditText = (EditText) view.findViewById(R.id.tribe_desc_edit);
		descEditText.clearFocus();
		titleDescDoneButton = (TextView) view.findViewById(R.id.title_desc_edit_done);
		titleDescDoneButton.setOnClickListener(doneClickListener);


		hostImage = (ImageView) view.findViewById(R.id.host_image);
		hostNameText = (TextView) view.findViewById(R.id.host_name);
		dateAndTimeText = (TextView) view.findViewById(R.id.date_and_time);
		durationText = (TextView) view.findViewById(R.id.duration);
		visibilityLayout = (LinearLayout) view.findViewById(R.id.tribe_visibility);


		descEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard Done action on the description submits the edit by clicking the
				// done button, then hides the keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					titleDescDoneButton.performClick();
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		titleEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// On the title field Done only hides the keyboard and does not submit.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});
		// Both text views convert 20sp to pixels for emoji size; with a scaled density of 2.0 that
		// gives 40 px.
		tribeTitleText.setTypeface(app.getRegularFont());
		((EmojiconTextView) tribeTitleText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources()
				.getDisplayMetrics()));
		tribeTitleText.setTextIsSelectable(true);

		tribeDescText.setTypeface(app.getRegularFont());
		((EmojiconTextView) tribeDescText).setEmojiconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources()
				.getDisplayMetrics()));
		tribeDescText.setTextIsSelectable(true);
		// Loading runs on the thread pool rather than the serial AsyncTask executor, so it is not
		// queued behind other tasks.
		new LoadTribeTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return view;




	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log2.logError("UI_MoreTribeInformation", "on create called");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log2.logError("UI_MoreTribeInformation", "on start called");
		// Starts a timed analytics event that onStop ends, so its duration covers the time the
		// dialog is started.
		FlurryAgent.logEvent("TwTribeDetailsPage", true);
		FlurryUtils.logEventDebug("TwTribeDetailsPage", null);
		// The window layout is set here because the dialog window is available by onStart.
		updateWindowLayout();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log2.logError("UI_MoreTribeInformation", "onStop called");
		FlurryAgent.endTimedEvent("TwTribeDetailsPage");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation != orientation) {
			updateWindowLayout();
		}
	}


	// Anchors the dialog at the bottom, filling the width and three fifths of the screen height
	private void updateWindowLayout() {
		// With heightPixels 1920 the dialog is 1920 * 3 / 5 = 1152 px tall.
		int height = getResources().getDisplayMetrics().heightPixels;
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, height * 3 / 5);
		WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM;
		getDialog().getWindow().setAttributes(wmlp);

		// Stored so a later configuration change with the same orientation skips relayout.
		orientation = getActivity().getResources().getConfiguration().orientation;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log2.logError("UI_MoreTribeInformation", "on Activity result called: " + requestCode + " " + resultCode);
		switch (requestCode) {
			case 100:
				// participantsPicker is assigned only in inviteClickListener, so this case relies
				// on that click having happened earlier.
				participantsPicker.handleActivityResult(resultCode, data);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps the visibility to a label and icon; PARTICIPANTS and CUSTOM share the custom icon, and
	 * any other value falls back to Friends. A null argument makes the switch throw
	 * NullPointerException.
	 */
	final void updateVisibilityLabel(TribeVisibility visibility) {
		String visibilityString;
		switch (visibility) {
			case PARTICIPANTS:
				visibilityString = "Participants only";
				visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.visibility_custom));
				break;
			case CONNECTIONS:
				visibilityString = "Friends";
				visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.visibility_connections));
				break;
			case PUBLIC:
				visibilityString = "Public";
				visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.visibility_world));
				break;
			case CUSTOM:
				visibilityString = "Custom";
				visibilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.visibility_custom));
				break;
			default:
				visibilityIcon.setImageResource(R.drawable.visibility_connections);
				visibilityString = "Friends";
				break;
		}
		// Highlighting underlines the whole label, from 0 to its length.
		if (highlightVisibility) {
			visibilityText.setTextColor(getResources().getColor(R.color.tribe_detail_name));
			Spannable spanStr = new SpannableString(visibilityString);
			spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
			visibilityText.setText(spanStr);
		} else {
			visibilityText.setTextColor(getResources().getColor(R.color.tribe_detail_time));
			visibilityText.setText(visibilityString);
		}
	}





	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Reports the dismissed dialog to the host with this class's name as its key.
		if (dialogHost != null) {
			dialogHost.onDialogClosed(getDialog(), this.getClass().getName());
		}
	}



	OnClickListener participantClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the clicked button, then shows and animates the participant image whose tag is
			// the same profile object as the button's tag.
			v.setVisibility(View.GONE);
			UserProfileStd userProfileStd = (UserProfileStd) v.getTag();
			for (int i = 0; i < participantImages.length; i++) {

				if (participantImages[i] != null) {
					UserProfileStd profile = (UserProfileStd) participantImages[i].getTag();

					if (profile == userProfileStd) {
						final AnimationDrawable frameAnimation = (AnimationDrawable) participantImages[i].getDrawable();
						participantImages[i].setVisibility(View.VISIBLE);
						// Starting is posted to the image's message queue so it runs after the
						// visibility change has been handled on the UI thread.
						participantImages[i].post(new Runnable() {

							@Override
							public void run() {
								frameAnimation.start();
							}

						});
					}

				}
			}
			if (userProfileStd == null) {
				Log2.logAtLevel("UI_MoreTribeInformation", "userProfileStd is null ", LogLevel.APP_LOG_LEVEL_ERROR);
				return;
			}
			// Builds the connection request from the tagged profile's id and connection status;
			// results return through contactActionListener.
			ConnectionOps ops = new ConnectionOps(userProfileStd.getUserId(), userProfileStd.getConnectionStatus(), contactActionListener, app);
			ops.invite("UI_MoreTribeInformation");

		}
	};

	OnClickListener acceptClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log2.logAtLevel("UI_MoreTribeInformation", "onClickAccept " + v.getTag(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Hide the row holding the clicked button
			((View) v.getParent()).setVisibility(View.GONE);
			// Unlike the invite listener, the null check comes before the image search here.
			UserProfileStd userProfileStd = (UserProfileStd) v.getTag();
			if (userProfileStd == null) {
				Log2.logAtLevel("UI_MoreTribeInformation", "userProfileStd is null ", LogLevel.APP_LOG_LEVEL_ERROR);
				return;
			}
			for (int i = 0; i < participantImages.length; i++) {

				if (participantImages[i] != null) {
					UserProfileStd profile = (UserProfileStd) participantImages[i].getTag();

					if (profile == userProfileStd) {
						final AnimationDrawable frameAnimation = (AnimationDrawable) participantImages[i].getDrawable();
						participantImages[i].setVisibility(View.VISIBLE);
						participantImages[i].post(new Runnable() {

							@Override
							public void run() {
								frameAnimation.start();
							}

						});
					}

				}
			}
			ConnectionOps ops = new ConnectionOps(userProfileStd.getUserId(), userProfileStd.getConnectionStatus(), contactActionListener, app);
			ops.accept();

		}
	};

	/**
	 * The reject and contact-result listeners are separate classes that receive this fragment.
	 */
	OnClickListener rejectClickListener = new MoreTribeInformationClosure8(this);

	NoOpContactSearchListener contactActionListener = new MoreTribeInformationClosure9(this);

	OnClickListener inviteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Requires tribeInfo to be loaded; each click builds a new presenter that replaces the
			// previous one before showing the options.
			List<UserProfileStd> participants = tribeInfo.getParticipants();
			participantsPicker = new TribeVisibilityPresenter(MoreTribeInformation.this, tribeInfo, app, getActivity());
			participantsPicker.collectParticipantIds(participants);
			participantsPicker.showVisibilityOptions();
		}
	};



	OnClickListener showProfileClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// The view's tag must be the user id string; any exception from firing the
			// SHOW_PROFILE event is printed and swallowed.
			String userId = (String) arg0.getTag();
			try {
				TypedEvent<String> profileRequest = new TypedEvent<>(UiEvent.SHOW_PROFILE, String.class);
				app.getSessionManager().fireTriggerWithArg(profileRequest, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private OnTouchListener titleTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Restores the gray default hint after the done button may have set a red blank-title
			// hint.
			titleEditText.setHintTextColor(getResources().getColor(R.color.Gray));
			titleEditText.setHint(getResources().getString(R.string.enter_title));
			// Returning false lets the EditText still handle the touch for focus and cursor.
			return false;
		}
	};

	TextWatcher titleWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String enterdText = s.toString();
			// The flag is false only while StringUtils.equalsNonEmpty reports the text as matching
			// the stored title.
			if (StringUtils.equalsNonEmpty(enterdText, tribeInfo.getTribeTitle())) {
				titleChanged = false;
			} else {
				titleChanged = true;
			}
			// Warns at the 127 bound, one below the 128-character LengthFilter set in
			// editClickListener.
			if (StringUtils.hasMinLength(s.toString(), 127)) {
				String message = getResources().getString(R.string.title_exceeding_lmt);
				app.showUiText(message, MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextWatcher descriptionWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String enterdText = s.toString();

			if (StringUtils.equalsNonEmpty(enterdText, tribeInfo.getTribeDescription())) {
				descriptionChanged = false;
			} else {
				descriptionChanged = true;
			}

			// Warns at the 8191 bound, one below the 8192-character LengthFilter.
			if (StringUtils.hasMinLength(s.toString(), 8191)) {
				String message = getResources().getString(R.string.desc_exceeding_lmt);
				app.showUiText(message, MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);

			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private OnClickListener doneClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager mgr = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(new View(getActivity()).getWindowToken(), 0);
			boolean update = false;
			// Starting from the stored values means an unchanged or rejected field is sent with
			// its current value.
			String title = tribeInfo.getTribeTitle();
			String desc = tribeInfo.getTribeDescription();
			if (descriptionChanged) {
				String changedVal = descEditText.getText().toString().trim();
				// The new description is taken only when hasMinLength reports false for the 8192
				// bound; an empty description is accepted.
				boolean validDesc = StringUtils.hasMinLength(changedVal, 8192);
				if (!validDesc) {
					desc = changedVal;
					update = true;
				}
			}
			if (titleChanged) {
				String changedVal = titleEditText.getText().toString().trim();
				// An empty title is never sent: the stored title is kept and a red hint is shown,
				// yet the dialog still leaves edit mode below.
				if (!TextUtils.isEmpty(changedVal)) {
					boolean validTitle = StringUtils.hasMinLength(changedVal, 128);
					if (!validTitle) {
						title = changedVal;
						update = true;
					}
				} else {
					// invalidTitle
					titleEditText.setHintTextColor(getResources().getColor(R.color.Red));
					titleEditText.setHint(getResources().getString(R.string.tribe_title_blank));
				}
			}
			// The task is started only if at least one field was accepted; the local name shadows
			// the field, hence the qualified tribeInfo.
			if (update) {
				TribeInfoTask tribeInfo = new TribeInfoTask(MoreTribeInformation.this, MoreTribeInformation.this.tribeInfo.getTribeId(), title, desc);
				tribeInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			// Description visibility follows the value just chosen, either the accepted edit or
			// the stored one.
			if (!TextUtils.isEmpty(desc)) {
				tribeDescText.setVisibility(View.VISIBLE);
			} else {
				tribeDescText.setVisibility(View.GONE);
			}
			titleDescEditLayout.setVisibility(View.GONE);
			titleDescView.setVisibility(View.VISIBLE);
		}
	};

	private OnClickListener editClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Watchers are attached before setText, so the prefill itself runs onTextChanged and
			// compares each field with the stored value.
			titleEditText.addTextChangedListener(titleWatcher);
			// LengthFilter stops input beyond 128 title and 8192 description characters.
			titleEditText.setFilters(new InputFilter[] { new LengthFilter(128) });

			descEditText.addTextChangedListener(descriptionWatcher);
			descEditText.setFilters(new InputFilter[] { new LengthFilter(8192) });
			titleChanged = false;
			descriptionChanged = false;
			titleEditText.setText(tribeInfo.getTribeTitle());
			descEditText.setText(tribeInfo.getTribeDescription());
			titleDescEditLayout.setVisibility(View.VISIBLE);
			titleDescView.setVisibility(View.GONE);
		}
	};




}
