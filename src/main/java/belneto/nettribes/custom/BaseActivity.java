/*
 * Gives every screen of the app a shared lifecycle. onCreate checks the session and prepares
 * state. onResume registers a set of broadcast receivers, restores pending hand-over and
 * turn-request UI and starts an update-check task; onPause unregisters the same receivers and
 * stops that task. Receivers turn app-wide broadcasts into UI changes such as Crouton status bars,
 * mute and streaming indicators, participant slots and turn-request popups. Subclasses switch
 * optional behaviour on by adding integer codes to enabledFeatures and hook in through the empty
 * protected callbacks, while setupMessageInput wires a chat reply box, emoji popup and chat list
 * for layouts that hold those views.
 */
package belneto.nettribes.custom;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import github.ankushsachdeva.emojicon.EmojiconEditText;
import github.ankushsachdeva.emojicon.EmoticonsLayout;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.UI.utils.TypefacedAbsolutesizeSpan;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.login.SignIn;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.ChatMessageAdapter;
import belneto.nettribes.musictribe.MusicTribeHost;
import belneto.nettribes.tribe.InviteStatus;
import belneto.nettribes.tribe.MyTurnRequestDialog;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeBaseActivity;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.BuildType;
import belneto.nettribes.utils.LifecycleState;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.version.ForceUpdateDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements the emoji configuration listener so an EmoticonsLayout can report a keyboard-height
 * change through onConfigurationChange, which hides the soft keyboard.
 */
public class BaseActivity extends ThemeSetterActivity implements
        github.ankushsachdeva.emojicon.OnConfigurationChangeListener {

	/**
	 * Override this method to define logic when the user starts/stops
	 * inputting text at the message reply box. Passes true and the text if the
	 * text box is not empty.
	 */
	protected void onInputStateChanged(boolean enabled, String msg) {
	}

	/**
	 * Finds the title view by resource name rather than a generated id, so the current layout must
	 * contain a view named action_bar_title or the lookup yields null. The title is styled with a
	 * 20dp Roboto span; at density 2.0 that is 40 pixels. The same spanned text is set on the
	 * ActionBar and as the activity title.
	 */
	public void setActionBarTitle(String title) {

		// Title
		TextView actionBarTitle = (TextView) findViewById(getResources()
				.getIdentifier("action_bar_title", "id", getPackageName()));
		// A TextView only scrolls a MARQUEE while it is selected, so selection is forced alongside
		// the ellipsize mode and the single-line setting.
		actionBarTitle.setSelected(true);
		actionBarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		actionBarTitle.setSingleLine(true);
		SpannableString s = new SpannableString(title);
		s.setSpan(new TypefacedAbsolutesizeSpan((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics()), this, "Roboto-Regular.ttf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ActionBar actionBar = getActionBar();
    actionBar.setTitle(s);
		setTitle(s);

	}

	/**
	 * Fixed values: CODE_A is 3, CODE_B and CODE_D are both 4, and CODE_C is 5. Because CODE_D
	 * shares CODE_B's value, a comparison against them cannot tell the two apart.
	 */
	public final static Integer CODE_A = 3;
	public final static Integer CODE_B = CODE_A + 1;
	public final static Integer CODE_C = CODE_A + 2;
	public final static Integer CODE_D = CODE_B;

	/**
	 * Read in onCreate right after super.onCreate. A subclass must therefore set it before then,
	 * for instance in a field initializer, for the open animation to be skipped.
	 */
	protected boolean transitionDisabled = false;

	/**
	 * Slot arrays used together by refreshParticipantPics. participantLayouts and
	 * participantProgressBars must be at least as long as participantPics, and index i in each
	 * array describes the same participant slot.
	 */
	public RelativeLayout[]	participantLayouts;

	public ProgressBar[] participantProgressBars;

	public ImageView[] participantPics;

	public RelativeLayout participantsContainer;

	public ImageView participantsAddButton;

	/**
	 * Feature codes that a subclass adds to turn on optional behaviour; the list is created empty
	 * in onCreate. onResume and onPause both test 1002 and 1008 to decide which receivers to
	 * register and unregister. Those two codes must not change between the calls, or
	 * unregisterReceiver is called for a receiver that was never registered and throws
	 * IllegalArgumentException.
	 */
	public ArrayList<Integer> enabledFeatures;

	protected EmoticonsLayout emoticonsLayout;
	protected ImageView smileyIcon;
	public RelativeLayout overlayLayout = null;

	public View loadingView = null;

	/**
	 * Trigger handed to the session manager on back press. When it is null, back falls through to
	 * the default Activity behaviour.
	 */
	public UiEvent backPressHandler;

	public ImageView headerImage;

	public View contentView;

	/**
	 * visualFeedbackView and muteIcon keep their state in their view tag: 1 means the active or
	 * mic-on drawable is shown, and 0 means the muted one. updateMicState unboxes the tag, so it
	 * must already hold an Integer, as enableVisualFeedback sets it.
	 */
	public ImageView visualFeedbackView;

  public ImageView muteIcon;

	public ImageView actionIcon;
	public TextView titleText;
	public TextView infoMessageText;
	public TextView errorMessageText;
	public TextView subtitleText;
	public TextView statusText;

	public View popupAnchor = null;
	public Animation openAnimation = null;
	public Animation closeAnimation = null;
	public Animation.AnimationListener openAnimationListener = null;
	public Animation.AnimationListener closeAnimationListener = null;
  public PopupWindow popupWindow = null;

  /**
   * Created lazily by showHandoverDialog and reused afterwards; the REMOVE_MY_TURN_LOADING
   * receiver dismisses it.
   */
  public ProgressDialog handoverDialog = null;
	public String lastMessage = null;
	/**
	 * Non-null only while an update check is held. startPollTask uses it to avoid starting a
	 * second task, and stopPollTask clears it.
	 */
	UpdateCheckTask pollTask=null;
	MyTurnRequestDialog myTurnDialog;

	private int dpiDefault = 96;

  /**
   * Set once launchUpdateScreen runs, whatever the update type, and never cleared here. After
   * that, no further poll task starts for this activity instance.
   */
  private boolean updateRequested = false;
  /**
   * Holds the text of the last persistent (-1 duration) info message so that clearStaleMessages
   * can blank it later; pendingErrorMessage does the same for errors.
   */
  private String pendingInfoMessage = null;

  private String pendingErrorMessage = null;

  /**
   * All three handlers are bound to the main looper, so runnables posted from any thread run on
   * the UI thread. mainHandler schedules hiding of the error bar and infoHandler hiding of the
   * info bar.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private Handler infoHandler = new Handler(Looper.getMainLooper());
	public Handler uiHandler = new Handler(Looper.getMainLooper());


	public ListView chatListView = null;
	public github.ankushsachdeva.emojicon.EmojiconsPopup emojiconPopup;
	protected Cursor messageCursor = null;
	protected ChatMessageAdapter messageStore = null;
	protected PageCache contentHelper = null;
	public EditText replyEditText = null;
	boolean pendingUpdateCheck = false;
	/**
	 * Assigned only when checkSession passes in onCreate; otherwise it stays null.
	 * getInfoMessageBar and getErrorMessageBar both return this same binder.
	 */
	private MessageViewBinder messageBar;

	/**
	 * User ids that have already received a turn-request popup. myTurnRequestReceiver uses this
	 * list to show at most one popup per id.
	 */
	public ArrayList<Long> pendingTurnUsers = new ArrayList<Long>();

	public final View.OnClickListener clickListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener3 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	};
	public final View.OnClickListener clickListener4 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener5 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener6 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener7 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener8 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener9 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener10 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener11 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener12 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener13 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener14 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener15 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener16 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener17 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener18 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	public final View.OnClickListener clickListener19 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Converts density-independent pixels to pixels and truncates the result. For example, 16dp at
	 * density 1.5 gives 24, and 15dp at 1.5 gives 22 from 22.5.
	 */
	public int dpToPx(int dp){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);
		return px;
	}

	/**
	 * Set in onCreate from the application context. Nearly every method here dereferences it, so
	 * none of them may run before onCreate.
	 */
	public NApplication app = null;

	/**
	 * Binds the chat views from the current layout and returns true. setupMessageInput only wires
	 * input when this returns true, so an override can return false to skip the whole setup.
	 */
	protected boolean findViews() {
		smileyIcon = (ImageView) findViewById(R.id.smiley_icon);
		replyEditText = (EditText) findViewById(R.id.replymessage_edittext);
		chatListView = (ListView) findViewById(R.id.chat_listview);
		emoticonsLayout = (EmoticonsLayout) findViewById(R.id.messages_main_layout);
		return true;
	}

	/**
	 * Must run after the layout holding the reply box, chat list, smiley icon and root view has
	 * been set, because every view found here is used without a null check. replyEditText is cast
	 * to EmojiconEditText, so the layout must use that class.
	 */
	public void setupMessageInput() {
		if (findViews() == true) {
			((EmojiconEditText) replyEditText).setEmojiconSize((int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25,
							getResources().getDisplayMetrics()));
			replyEditText.setTextSize(17);
			emoticonsLayout.setConfigurationChangeListener(this);

			// Normal transcript mode plus stack-from-bottom keeps the newest message in view. The
			// list scrolls to new rows only while it is already at the bottom.
			chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			chatListView.setStackFromBottom(true);

			replyEditText.addTextChangedListener(new TextWatcher() {

				public void afterTextChanged(Editable s) {

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Reports every edit to onInputStateChanged. Non-empty text passes true with the
				// full text, and an emptied box passes false with an empty string, so a subclass
				// sees each keystroke rather than only the transitions.
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					String msg = replyEditText.getText().toString();
					if (msg.isEmpty() == false) {
						onInputStateChanged(true, msg);
					} else {
						onInputStateChanged(false, "");
					}
				}
			});

			chatListView
					.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						// Returning true consumes long presses on chat rows, so no further
						// long-click handling takes place.
						public boolean onItemLongClick(AdapterView<?> parent,
								View view, int position, long id) {
							return true;
						}

					});
			replyEditText
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// The outer test accepts the IME Done action or an Enter key-down
							// without Shift. The inner test then requires Done, or a key-down
							// event whose actionId is IME_ACTION_UNSPECIFIED. A hardware Enter
							// arriving with actionId UNSPECIFIED and a key-down event passes both
							// tests, while Shift+Enter fails the outer test and returns false.
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| event != null
									&& event.getAction() == KeyEvent.ACTION_DOWN
									&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
									&& !event.isShiftPressed()) {
								if (actionId == EditorInfo.IME_ACTION_DONE || event != null&& actionId == EditorInfo.IME_ACTION_UNSPECIFIED&& event.getAction() == KeyEvent.ACTION_DOWN)
								{
									String text = v.getText()
											.toString();
									// Empty text is not sent, but the event is still consumed. A
									// subclass must set messageStore before any send can happen,
									// since it starts as null.
									if (text.isEmpty() == false) {
										messageStore.sendChatMessage(text);
										messageStore.logMessageWriteForEffort();
										// Clearing the box already fires the text watcher with
										// empty text; the explicit call after it reports the same
										// idle state again.
										replyEditText.getText().clear();
										onInputStateChanged(false, "");
									}
									return true;
								}
							}
							return false;
						}
					});
			// The popup is anchored to root_view, and tribe mode is turned on only for
			// TribeBaseActivity screens.
			emojiconPopup = new github.ankushsachdeva.emojicon.EmojiconsPopup(
					findViewById(R.id.root_view), this);
			emojiconPopup
			.setTribeMode((this instanceof TribeBaseActivity));
			emojiconPopup
			.setOnConfigurationChangeListener(new github.ankushsachdeva.emojicon.OnConfigurationChangeListener() {
				public void onConfigurationChange(final int keyboardHeight) {
				}
			});
			// notifies emojicon clicks
			final OnEmojiconSelectedListener listener = new OnEmojiconSelectedListener() {
				// Appends the emoji to whichever EditText currently has focus, which is not
				// necessarily the reply box. When no EditText has focus, the click is ignored.
				public void onEmojiconClicked(Emojicon emojicon) {
					View focusedEditText = BaseActivity.this.getCurrentFocus();
					if (focusedEditText != null
							&& focusedEditText instanceof EditText) {
						EditText editText = (EditText) focusedEditText;
						editText.setText(editText.getText().append(emojicon.getEmoji()));
					}
				}
			};
			// notifies emojicon popup visibility changes
			final OnEmojiconPopupVisibilityListener visilistener = new OnEmojiconPopupVisibilityListener() {
				// Showing and dismissing the popup swap the smiley icon between the keyboard and
				// smiley images, and the content background between black and white. This matches
				// what the smiley click handler does.
				public void onEmojiconPopupShown() {
					final ImageView smiley = (ImageView) findViewById(R.id.smiley_icon);
					smiley.setImageResource(R.drawable.keyboard);
					if (contentView != null) {
						contentView.setBackgroundColor(Color.rgb(0, 0, 0));
					}
				}
				public void onEmojiconPopupDismiss() {
					final ImageView smiley = (ImageView) findViewById(R.id.smiley_icon);
					smiley.setImageResource(R.drawable.insert_smiley);
					if (contentView != null) {
						contentView.setBackgroundColor(Color.rgb(255, 255, 255));
					}
				}
			};
			emojiconPopup
			.setOnEmojiconSelectedListener(listener);
			emojiconPopup
			.setOnEmojiconPopupVisibilityListener(visilistener);
			replyEditText.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Touch handling runs on the view while soft input is off. The cursor is then
					// moved to the end of the text in both branches. Returning false still passes
					// the event on to the view's own handling.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						if (Build.VERSION.SDK_INT > 10) {
							EditText editText = (EditText) v;
							int inType = editText.getInputType(); // backup the input type
							editText.setInputType(InputType.TYPE_NULL); // disable soft input
							editText.onTouchEvent(event); // call native handler
							editText.setInputType(inType); // restore input type
							String s = replyEditText.getText().toString();
							Selection.setSelection(replyEditText.getText(),
									s.length());
							return false;
						}else {
							String s = replyEditText.getText().toString();
							Selection.setSelection(replyEditText.getText(),
									s.length());
						}
					}
					return false;
				}
			});

			// Decides by whether the soft keyboard is open. When it is not, the emoji popup is
			// asked to show at the bottom and the icon becomes a keyboard over a black background.
			// When it is, the keyboard is hidden and the smiley icon and white background return.
			smileyIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					final ImageView smiley = (ImageView) findViewById(R.id.smiley_icon);
					boolean emoji_keyboard_visible = true;
					if (emojiconPopup != null) {
						emoji_keyboard_visible = (emojiconPopup.isKeyBoardOpen() == false);
					}
					if (emoji_keyboard_visible == true) {
						emojiconPopup.showAtBottomPending((Activity)v.getContext());
						smiley.setImageResource(R.drawable.keyboard);
						if (contentView != null) {
							contentView.setBackgroundColor(Color.rgb(0, 0, 0));
						}
					} else {
						Utils.hideKeyboard(BaseActivity.this);
						smiley.setImageResource(R.drawable.insert_smiley);
						if (contentView != null) {
							contentView.setBackgroundColor(Color.rgb(255, 255,
									255));
						}
					}
				}
			});
		}
	}

	/**
	 * The keyboard is hidden first on every path. With feature 2010 the press is only logged and
	 * ignored. With no backPressHandler the default back runs. Otherwise the handler is fired
	 * through the session manager, and the activity finishes only when feature 2006 is also
	 * enabled. Example: with backPressHandler set and enabledFeatures holding only 2006, the
	 * trigger fires and then the screen finishes.
	 */
	@Override
	public void onBackPressed() {

		Utils.hideKeyboard(this);
		if (enabledFeatures.contains(2010)) {
			Log2.logDebug("C57LOGModule10UI_BaseActivity",
					"Back handling is disabled!",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

		} else if (backPressHandler == null) {

			super.onBackPressed();

		} else {

			app.getSessionManager().fireTrigger(backPressHandler);
			if (enabledFeatures.contains(2006)) {
				finish();

			}
		}

	}

	/**
	 * Hides the soft keyboard before every finish, including finishes from receivers and dialogs,
	 * while the window is still attached.
	 */
	@Override
	public void finish() {
		Utils.hideKeyboard(this);
		super.finish();
	}

	/**
	 * Order matters. app must be set before checkSession, which reads it. enabledFeatures is
	 * replaced with an empty list here, so subclasses add feature codes after calling
	 * super.onCreate. When the session check fails, SignIn has already been started and finish
	 * called, and messageBar stays null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!transitionDisabled) {
			overridePendingTransition(R.anim.activity_open_enter,
					R.anim.fade_out_new);
		}
		app = (NApplication) this.getApplicationContext();
		enabledFeatures = new ArrayList<Integer>();
		if (checkSession() == true) {
			messageBar = new NoOpMessageBinder();
		}
	}

	/**
	 * Starts the analytics sessions for this screen with the user's id. onStop ends the Flurry
	 * session and reports the stop to Google Analytics.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setUserId(app.getSelfId());
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		AppsFlyerLib.sendTracking(getApplicationContext());
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	/**
	 * Every receiver registered here requires senders to hold the app broadcast permission, and
	 * each one is unregistered in onPause. A missing self id shows the login-failed dialog, but
	 * the rest of the method still runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (app.getSelfId() == null) {
			getTribeId();
		}
		WindowManager mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Utils.updateOrientation(getResources().getConfiguration(), mgr);

		registerReceiver(forceLogOutReceiver, new IntentFilter(
				"belneto.nettribes.FORCE_LOG_OUT"), getString(R.string.app_broadcast_permission), null);
    registerReceiver(messageNotificationReceiver, new IntentFilter(
        "belneto.nettribes.SET_MESSAGE_NOTIFICATION_ACTION"), getString(R.string.app_broadcast_permission), null);
		// subscriptionReceiver and subscribeAllReceiver listen for the same action, so a single
		// START_SUBSCRPTION broadcast reaches both of them.
		registerReceiver(subscriptionReceiver, new IntentFilter(
				"belneto.nettribes.START_SUBSCRPTION"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(subscribeAllReceiver, new IntentFilter(
				"belneto.nettribes.START_SUBSCRPTION"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(muteReceiver, new IntentFilter(
				"belneto.nettribes.EVENT_MUTE_ACTION"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(streamingReceiver, new IntentFilter(
				"belneto.nettribes.EVENT_STREAMING_ACTION"), getString(R.string.app_broadcast_permission), null);

		registerReceiver(statusInfoReceiver, new IntentFilter(
				"belneto.nettribes.SHOW_STATUS_INFO_MESSAGE"), getString(R.string.app_broadcast_permission), null);
		if (enabledFeatures.contains(1002)) {
			registerReceiver(userNameReceiver, new IntentFilter(
					"belneto.nettribes.SET_USER_NAME"), getString(R.string.app_broadcast_permission), null);
		}

		registerReceiver(presenceReceiver, new IntentFilter(
				"belneto.nettribes.NOTIFY_PRESENCE_INFO"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(toastReceiver, new IntentFilter(
				"belneto.nettribes.SHOW_TOAST_INFO_MESSAGE"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(myTurnRequestReceiver, new IntentFilter(
				"belneto.nettribes.SHOW_MYT_REQUEST_POPUP"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(myTurnRemoveLoadingReceiver, new IntentFilter(
				"belneto.nettribes.REMOVE_MY_TURN_LOADING"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(myTurnEnableReceiver, new IntentFilter(
				"belneto.nettribes.ENABLE_DISABLE_REQUEST_MY_TURN"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(profileUpdatedReceiver, new IntentFilter(
				"belneto.nettribes.SELF_PROFILE_UPDATED"), getString(R.string.app_broadcast_permission), null);
		if (enabledFeatures.contains(1008)) {
			registerReceiver(participantsReceiver, new IntentFilter(
					"belneto.nettribes.PARTICIPANTS_UPDATED"), getString(R.string.app_broadcast_permission), null);
			refreshParticipantPics();
		}

    // Restores turn UI lost while paused. The hand-over dialog is shown again while the tribe flag
    // is set, and an image host still awaiting turn actions gets one request popup per listed
    // user.
    Tribe currentTribe =app.getCurrentTribe();
    if(null!=currentTribe)
    {
      if(currentTribe.getshowMytProgressDialog())
      {
        showHandoverDialog();
      }

      if((currentTribe instanceof ImageTribeHost) && ((ImageTribeHost)currentTribe).isAwaitingMyTurnAction())
      {
        ImageTribeHost hostTribe = (ImageTribeHost) currentTribe;
        List<String> turnUsers = hostTribe.getMyTurnActionUsers();
        for (String  userName:turnUsers) {
          showCallRequestPopup(this,userName);
        }

      }
    }

		// Once the app is ready, a SET_SUBSCRPTION_REQUIRED_STATUS broadcast goes out on every
		// resume.
		if (app.isReady()) {
			Intent startSubscription = new Intent(
					"belneto.nettribes.SET_SUBSCRPTION_REQUIRED_STATUS");
			sendBroadcast(startSubscription);
		}

    if (BuildType.DEBUG == app.getAppMode()) {
      Utils.logMemoryUsage(app, this.getClass().getSimpleName(),
          LifecycleState.RESUME);
    }
    // Marks the session manager active again, mirroring setPaused(true) in onPause, then starts
    // the update check if one is due.
    app.getSessionManager().setPaused(false);
    startPollTask();
	}


    /**
     * The status extra is turned into its string form and looked up by enum name. A missing extra
     * becomes the text null, and any name that is not a PresenceStatus constant makes valueOf
     * throw IllegalArgumentException inside onReceive.
     */
    private BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String id = intent
					.getStringExtra(Constants.NOTIFY_PRESENCE_INFO_ID);
			String info = String.valueOf(intent
					.getSerializableExtra(Constants.NOTIFY_PRESENCE_INFO_STATUS));
			PresenceStatus statusInfo = PresenceStatus.valueOf(info);
			onPresenceChanged(id, statusInfo);
		}
	};



	/**
	 * Called by the EmoticonsLayout on a configuration change to hide the soft keyboard from the
	 * reply box's window. It does nothing before setupMessageInput has found that box.
	 */
	@Override
	public void onConfigurationChange(final int keyboardHeight) {
		if (replyEditText != null) {
			InputMethodManager inputMethodManager = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);

			inputMethodManager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);

		}
	}

	private BroadcastReceiver messageNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent
					.getStringExtra(Constants.SET_MESSAGE_NOTIFICATION_DETAILS);

			Utils.setMessageNotification(context, message);
		}
	};
	
	/**
	 * On a forced logout the app session is marked invalid, and a tribe screen is flagged as
	 * session-finished and finished. Resources are then shut down, and SignIn starts with the
	 * logout message and a restart flag before this screen finishes.
	 */
	private BroadcastReceiver forceLogOutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent signIn = new Intent(BaseActivity.this, SignIn.class);
			signIn.putExtra(Constants.FORCE_LOG_OUT_MESSAGE,
					Constants.FORCE_LOG_OUT_MESSAGE);
			NApplication application = (NApplication) context.getApplicationContext();
			application.setSessionValid(false);
			if(BaseActivity.this instanceof TribeBaseActivity)
		    {
		    	((TribeBaseActivity)BaseActivity.this).setSessionFinish(true);
		    	((TribeBaseActivity)BaseActivity.this).finish();
		    }

			signIn.putExtra(Constants.RESTART, true);
			Utils.shutdownResources(BaseActivity.this, true);
			startActivity(signIn);
			finish();
		}
	};

	// START_SUBSCRPTION (subscriptions required again) also starts the presence subscription service
	private BroadcastReceiver subscribeAllReceiver = new SubscribeAllReceiver(this);

	private BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			enableVisualFeedback();
		}

	};

	/**
	 * The int extra, which defaults to -1 when absent, is turned into decimal text and compared,
	 * ignoring case, with AppConstants.MUTE_EVENT. A match shows the muted state; anything else,
	 * including a missing extra, shows the unmuted state.
	 */
	private BroadcastReceiver muteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String subscription_status = String.valueOf(intent
					.getIntExtra(Constants.EVENT_MUTE_MESSAGE, -1));
			if (AppConstants.MUTE_EVENT.equalsIgnoreCase(subscription_status)) {
				updateMicState(true);
			} else
				updateMicState(false);
		}
	};

	/**
	 * With feature 1010 enabled, each of the two indicator views that exists is reset to its
	 * active drawable and tag 1. With the feature off nothing changes. Always returns true.
	 */
	public boolean enableVisualFeedback(){
		if(enabledFeatures.contains(1010)
				&& visualFeedbackView != null){
			visualFeedbackView
					.setBackgroundResource(R.drawable.circular_visual_feeback);
			visualFeedbackView.setTag(1);

		}

    if(enabledFeatures.contains(1010)
        && muteIcon != null){
      muteIcon
          .setImageDrawable(getResources().getDrawable(
              R.drawable.mic_on));
      muteIcon.setTag(1);

    }
		return true;
	}

	/**
	 * Redraws only on a change. Muting acts when the tag is 1 and sets it to 0; unmuting acts when
	 * the tag is 0 and sets it to 1, so repeated calls with the same value do nothing. Requires
	 * feature 1010 and a non-null view, and always returns true.
	 */
	public boolean updateMicState(boolean mute){
		if(enabledFeatures.contains(1010)
				&& visualFeedbackView != null){
			if(mute){
				if((Integer)visualFeedbackView.getTag() == 1){
				visualFeedbackView
						.setBackgroundResource(R.drawable.circ_back_active_negative);
				visualFeedbackView.setTag(0);
				}
			}else{
				if((Integer)visualFeedbackView.getTag() == 0){
					visualFeedbackView.setBackgroundResource(R.drawable.circular_visual_feeback);
					visualFeedbackView.setTag(1);
				}
			}
		}

    if(enabledFeatures.contains(1010)
        && muteIcon != null){
      if(mute){
        if((Integer)muteIcon.getTag() == 1){
          muteIcon
              .setImageDrawable(getResources().getDrawable(
                  R.drawable.mute_on));
          muteIcon.setTag(0);
        }
      }else{
        if((Integer)muteIcon.getTag() == 0){
          muteIcon.setImageDrawable(getResources().getDrawable(
              R.drawable.mic_on));
          muteIcon.setTag(1);
        }
      }
    }
		return true;
	}

	/**
	 * Hook for subclasses, called by presenceReceiver with the user id and the parsed status.
	 */
	protected void onPresenceChanged(String id, PresenceStatus statusInfo) {

	}

	private BroadcastReceiver profileUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onSessionRefresh();
		}
	};

	/**
	 * Hook for subclasses, run when SELF_PROFILE_UPDATED arrives; it does nothing by default.
	 */
	public void onSessionRefresh() {

	}

	private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra(Constants.TOAST_INFO_MESSAGE);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

	};
	/**
	 * Info and error bars share one binder. Each new message rebinds it, and the last Crouton
	 * shown becomes its registry.
	 */
	public MessageViewBinder getInfoMessageBar() {
		return this.messageBar;
	}

	public MessageViewBinder getErrorMessageBar() {
		return this.messageBar;
	}
	/**
	 * A non-blank error message is shown first, followed by the status message if that is also
	 * non-blank. Because each show cancels every Crouton, the info bar then replaces the error
	 * bar. With no error message, the status message is shown as the info bar. A missing duration
	 * extra becomes -99, which falls to the default case of both show methods.
	 */
	private BroadcastReceiver statusInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String statusMessage = intent
					.getStringExtra(Constants.STATUS_INFO_MESSAGE);
			String errorMessage = intent
					.getStringExtra(Constants.ERROR_MESSAGE);
			int msgDuration = intent.getIntExtra(Constants.MSG_DURATION, -99);
			if (errorMessage != null && !errorMessage.trim().isEmpty()) {
				showErrorMessage(errorMessage, msgDuration, true);
				if (statusMessage != null && !statusMessage.trim().isEmpty()) {
					showInfoMessage(statusMessage, msgDuration, true);
				}

			} else {
				showInfoMessage(statusMessage, msgDuration, true);
			}

		}

	};

	/**
	 * Only the exact started or stopped events, compared ignoring case, act. Any other value, or a
	 * missing extra, is ignored.
	 */
	private BroadcastReceiver streamingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String start_streaming =intent.getStringExtra(Constants.EVENT_STREAMING_MESSAGE);
			if (AppConstants.STARTED_STREAMING_EVENT.equalsIgnoreCase(start_streaming)) {
				startStreaming(context);
			}else if (AppConstants.STOPPED_STREAMING_EVENT.equalsIgnoreCase(start_streaming)) {
				stopStreaming(context);
			}

		}
	};

	/**
	 * Acts only when the current tribe is a MusicTribeHost. A null tribe also fails the instanceof
	 * test and is logged and skipped, as in stopStreaming.
	 */
	public void startStreaming(Context context) {
		Tribe tribeProps = app.getCurrentTribe();
		if (!(tribeProps instanceof MusicTribeHost)) {
			Log2.logDebug("C57LOGModule10UI_BaseActivity",
					"Streaming control not enabled for client",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}
		TribeHost host = (TribeHost) tribeProps;
		host.setStreamingStatus(true);	
	}
	
	public void stopStreaming(Context context) {
		Tribe tribeProps = app.getCurrentTribe();
		if (!(tribeProps instanceof MusicTribeHost)) {
			Log2.logDebug("C57LOGModule10UI_BaseActivity",
					"Streaming control not enabled for client",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			return;
		}
		TribeHost host = (TribeHost) tribeProps;
		host.setStreamingStatus(false);	
	}

	/**
	 * The dialog is built once and cannot be cancelled by back or by outside touches. Setting the
	 * tribe flag lets onResume show it again after the screen comes back. The current tribe must
	 * not be null.
	 */
	public void showHandoverDialog() {
		if (handoverDialog == null) {

			ContextThemeWrapper wrappedCtx = new ContextThemeWrapper(this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			handoverDialog = new ProgressDialog(wrappedCtx);
			handoverDialog.setMessage("Handing over...");
			handoverDialog.setCanceledOnTouchOutside(false);
			handoverDialog.setCancelable(false);
		}
		handoverDialog.show();
		app.getCurrentTribe().setshowMytProgressDialog(true);
	}
	private BroadcastReceiver participantsReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	      refreshParticipantPics();
	      }
	};
	
	/**
	 * Fills slots from the last index down. Slot i shows participant i when one exists; otherwise
	 * the IndexOutOfBoundsException from the list lookup hides the slot. Example: four slots and
	 * two participants hide slots 3 and 2 and show slots 0 and 1. Each shown slot hides its
	 * progress bar only if that member's invite is ACCEPTED.
	 */
	public void refreshParticipantPics(){
		Tribe tribeProps = app.getCurrentTribe();
		if(tribeProps!=null){
			List<TribeMember> tribeParticipants=tribeProps.getTribeParticipantDetails();
			
			if(participantPics!=null){
				 for (int i = participantPics.length-1; i >= 0; i--) {
					Log2.logDebug("C57LOGModule10UI_BaseActivity",
							"Setting participant pics :"+i,
							LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					try{
						final TribeMember participant=tribeParticipants.get(i);
						participantLayouts[i].setVisibility(View.VISIBLE);
						participantPics[i].setEnabled(true);
						participantPics[i].setTag(participant.getUserId());
						if(InviteStatus.ACCEPTED==participant.getStatus()){
							participantProgressBars[i].setVisibility(View.GONE);
						}else{
							participantProgressBars[i].setVisibility(View.VISIBLE);
							participantPics[i].setOnLongClickListener(null);
						}
						app.getDefaultPicture().display(participant.getUserId(), participantPics[i]);	
					}catch (IndexOutOfBoundsException e){
						Log2.logDebug("C57LOGModule10UI_BaseActivity",
								"Caught Exception"+i,
								LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						participantLayouts[i].setVisibility(View.GONE);
					}
					
					
				 }

				// With two of four slots hidden, the button is shown and gets a fresh
				// ContactsClickListener; once every slot is visible, it is hidden. Without feature
				// 1009 the button is hidden in any case. participantsAddButton must be non-null.
				if (enabledFeatures.contains(1009)) {
					// the add button is shown only while a participant slot is free
					boolean alldisabled=true;
					for (int i = 0; i < participantLayouts.length; i++) {
						if(participantLayouts[i].getVisibility()==View.GONE){
							alldisabled=false;
							break;
						}
					}
					if(alldisabled){
						participantsAddButton.setVisibility(View.GONE);
					}else{
						participantsAddButton.setVisibility(View.VISIBLE);
						participantsAddButton.setOnClickListener(new ContactsClickListener(this));
					}
					
				}else{
					participantsAddButton.setVisibility(View.GONE);
				}
			}	
		}
	}
	
	
	/**
	 * Registered only with feature 1002; each SET_USER_NAME broadcast simply calls
	 * onParticipantsReady.
	 */
	private BroadcastReceiver userNameReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onParticipantsReady();
			}
	};

	protected void onParticipantsReady() {

	}

	/**
	 * Walks the tree depth-first. It detaches each background drawable's callback and then the
	 * background, so the drawable no longer refers to the view, and empties each ViewGroup after
	 * its children are released. AdapterViews are skipped because they do not support
	 * removeAllViews.
	 */
	protected void releaseViewTree(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
			view.setBackground(null);
		}
		if (((view instanceof ViewGroup) && (!(view instanceof AdapterView<?>)))) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViewTree((((ViewGroup) view).getChildAt(i)));
			}
			((ViewGroup) view).removeAllViews();
		}

	}

	/**
	 * Maps the duration code to an auto-hide delay and a Crouton duration: 2000 gives 2000 and
	 * 3000, 3000 gives 3000 and 5000, and 3500 gives 3500 and 5000. A value of -1 keeps the bar
	 * with a visible cancel button and no timer, and with persist set it records the text in
	 * pendingErrorMessage. Any other value, such as -99, gets a hide delay of 0 and a 3000
	 * duration.
	 */
	public void showErrorMessage(String errorMessage, int msgDuration,
			boolean persist){
		Log2.logError("C57LOGModule10UI_BaseActivity",
				"showErrorMessage:: msgDuration - "+msgDuration);
		Log2.logDebug("C57LOGModule10UI_BaseActivity",
				"entered showErrorMessage "+errorMessage,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		long autoHideTime;
		int animationDuration;
		switch (msgDuration) {
		case 2000:
			autoHideTime = 2000;
			animationDuration=3000;
			break;
		case 3500:
			autoHideTime = 3500;
			animationDuration=5000;
			break;
		case 3000:
			autoHideTime = 3000;
			animationDuration=5000;
			break;
		case -1:// the message stays until it is dismissed
			if (persist) {
				pendingErrorMessage = errorMessage;
			}
			autoHideTime = -1;
			animationDuration = -1;
			break;
		default:
			autoHideTime = 0;
			animationDuration = 3000;
			break;
		}
		Configuration config = new Configuration.Builder()
		.setInAnimation(R.anim.todown_top)
		.setOutAnimation(R.anim.toup_top)
		.setDuration(animationDuration)
		.build();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.error_message_layout,
				null);
		TextView messageText = (TextView) v.findViewById(R.id.status_message_text);
		messageText.setText(errorMessage);
		final Crouton errorMessageHandle = Crouton.make(this, v);
		errorMessageHandle.setConfiguration(config);
		MessageViewBinder errorBinder = getErrorMessageBar();
		if (errorBinder != null) {
			errorBinder.setRegistry(errorMessageHandle);
			errorBinder.bindView(v);
		}
		if (msgDuration == -1) {
			v.findViewById(R.id.status_message_cancel).setVisibility(View.VISIBLE);
			v.findViewById(R.id.status_message_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							errorMessageHandle.hide();
						}
					});
		}

		// Cancelling every queued Crouton first means only this message is shown; an earlier info
		// or error bar disappears at once.
		Crouton.cancelAllCroutons();

		errorMessageHandle.show();

		Runnable errorHider = new Runnable() {
			@Override
			public void run() {
				errorMessageHandle.hide();
			}
		};

		// A negative delay, reached only with -1, posts no hider. Otherwise the hider is posted,
		// so with a delay of 0 the hide is requested almost at once.
		if (0 > autoHideTime) {
			Log2.logDebug("C57LOGModule10UI_BaseActivity",
					"msgDuration is FOREVER " + errorMessage,
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		} else {
			mainHandler.postDelayed(errorHider, autoHideTime);
		}
	}
	
		/**
		 * Follows the same flow as showErrorMessage but uses the status layout and infoHandler,
		 * and sets no Crouton duration. 2000, 3000 and 3500 auto-hide after that many
		 * milliseconds. -1 stays up with a cancel button and may be stored in pendingInfoMessage.
		 * Anything else is hidden after 0 ms.
		 */
		public void showInfoMessage(String statusMessage,
				int msgDuration, boolean persist){
			Log2.logDebug("C57LOGModule10UI_BaseActivity",
					"entered showInfoMessage "+statusMessage,
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
			long autoHideTime;
			switch (msgDuration) {
			case 2000:
				autoHideTime = 2000;
				break;
			case 3500:
				autoHideTime = 3500;
				break;
			case 3000:
				autoHideTime = 3000;
				break;
			case -1:// the message stays until it is dismissed
				if (persist) {
					pendingInfoMessage = statusMessage;
				}
				autoHideTime = -1;
				break;
			default:
				autoHideTime = 0;
				break;
			}
			Configuration config = new Configuration.Builder()
			.setInAnimation(R.anim.todown_top)
			.setOutAnimation(R.anim.toup_top)
			.build();

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.status_message_layout,
					null);
			TextView messageText = (TextView) v.findViewById(R.id.status_message_text);
			messageText.setText(statusMessage);
			final Crouton infoMessageHandle = Crouton.make(this, v);
			infoMessageHandle.setConfiguration(config);
			MessageViewBinder infoBinder = getInfoMessageBar();
			if (infoBinder != null) {
				infoBinder.setRegistry(infoMessageHandle);
				infoBinder.bindView(v);
			}
			if (msgDuration == -1) {
				v.findViewById(R.id.status_message_cancel).setVisibility(View.VISIBLE);
				v.findViewById(R.id.status_message_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								infoMessageHandle.hide();
							}
						});
			}

			Crouton.cancelAllCroutons();

			infoMessageHandle.show();

			Runnable hider = new Runnable() {
				public void run() {
					infoMessageHandle.hide();
				}
			};

			if (0 > autoHideTime) {
				Log2.logDebug("C57LOGModule10UI_BaseActivity",
						"msgDuration is FOREVER " + statusMessage,
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			} else {
				infoHandler.postDelayed(hider, autoHideTime);
			}

		}
	 
		 /**
		  * Blanks infoMessageText or errorMessageText only when that view's trimmed text equals
		  * the stored persistent message, then forgets the stored message. If the text has changed
		  * since, or either view is null, nothing changes. Example: pendingInfoMessage Connecting
		  * with the view showing ' Connecting ' clears both.
		  */
		 public void clearStaleMessages()
		{
		if(infoMessageText!=null&&errorMessageText!=null)
		{
			String statusMessage=infoMessageText.getText().toString().trim();
			String errorMessage=errorMessageText.getText().toString().trim();
			if (pendingInfoMessage != null
					&& statusMessage.equals(pendingInfoMessage)) {
				pendingInfoMessage = null;
				infoMessageText.setText("");
				Log2.logDebug("C57LOGModule10UI_BaseActivity",
						"removed "+statusMessage+" from infoMsgToBeClearedOnStateChange and infoMsgHolder",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
			if (pendingErrorMessage != null
					&& errorMessage.equals(pendingErrorMessage)) {
				pendingErrorMessage = null;
				errorMessageText.setText("");
				Log2.logDebug("C57LOGModule10UI_BaseActivity",
						"removed "+errorMessage+" from errMsgToBeClearedOnStateChange and errMsgHolder",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			}
		}
			
		}

	/**
	 * For an uninitialised app, starts SignIn with FLAG_ACTIVITY_CLEAR_TASK, finishes this screen
	 * and returns false. onCreate uses that false to skip creating messageBar.
	 */
	protected boolean checkSession() {

		if (!app.isInitialized()) {
			Log2.logDebug(
					"C57LOGModule10UI_BaseActivity",
					"Session is Invalid",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			Intent signIn = new Intent(BaseActivity.this, SignIn.class);
			signIn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(signIn);
			finish();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The target id is parsed as a long for both the duplicate check and the list, so a null or
	 * non-numeric extra throws NumberFormatException. An id already in pendingTurnUsers shows no
	 * popup.
	 */
	private BroadcastReceiver myTurnRequestReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String userId=intent.getStringExtra(Constants.TARGET_AUDIENCE);
			if(!pendingTurnUsers.contains(Long.parseLong(userId))){
				pendingTurnUsers.add(Long.parseLong(userId));
				showCallRequestPopup(context,userId);
			}
			
		}
	};
	/**
	 * Dismisses the hand-over dialog and clears the tribe flag so that onResume does not show the
	 * dialog again.
	 */
	private BroadcastReceiver myTurnRemoveLoadingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (handoverDialog != null) {
				handoverDialog.dismiss();
			}
			Tribe currentTribe = app.getCurrentTribe();
			if (currentTribe != null) {
				currentTribe.setshowMytProgressDialog(false);
			}
		}
	};
	private BroadcastReceiver myTurnEnableReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Builds the request popup from call_request_popup. Accept and reject each dismiss the popup
	 * and broadcast MY_TURN_REQUEST_ACCEPT or MY_TURN_REQUEST_REJECT with the user id under
	 * TARGET_AUDIENCE. The OK button is hidden. The method finishes by starting a
	 * UserNameLookupTask for the id.
	 */
	void showCallRequestPopup(final Context context,final String userId){
		
		LayoutInflater layoutInflater 
	     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View popupView = layoutInflater.inflate(R.layout.call_request_popup, null,false);  
	    final PopupWindow  popupWindow = new PopupWindow(
	      popupView, ViewGroup.LayoutParams.WRAP_CONTENT,  ViewGroup.LayoutParams.WRAP_CONTENT,true);  
	    final String u_id=userId;
	    View.OnClickListener acceptRequest=new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
						Intent acceptCall = new Intent(
								Constants.MY_TURN_REQUEST_ACCEPT);
						String AUDIENCE = Constants.TARGET_AUDIENCE;
						acceptCall.putExtra(AUDIENCE, u_id);
						sendBroadcast(acceptCall);
					}
			};
			
			View.OnClickListener rejectRequest=new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
						Intent rejectCall = new Intent(
								Constants.MY_TURN_REQUEST_REJECT);
						String AUDIENCE = Constants.TARGET_AUDIENCE;
						rejectCall.putExtra(AUDIENCE, u_id);
						sendBroadcast(rejectCall);
					}	
			};
			
			View.OnClickListener proceedRequest=new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						popupWindow.dismiss();
					}	
			};
			
	     
				TextView tv_accept_call = (TextView) popupView.findViewById(R.id.accept_call);
				TextView tv_reject_call = (TextView) popupView.findViewById(R.id.reject_call);
				
				// These touch listeners only colour the button while it is pressed: grey on down,
				// then purple for accept or red for reject on up. They return false so the click
				// listener still fires.
				tv_accept_call.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						switch (motionEvent.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			                view.setBackgroundColor(Color.GRAY);

			                break;
			            case MotionEvent.ACTION_UP:
			                view.setBackgroundColor(Color.rgb(77,17,123));

			                break;
			        }
					return false;
					}
				});
				
				tv_reject_call.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						switch (motionEvent.getAction()) {
			            case MotionEvent.ACTION_DOWN:
			                view.setBackgroundColor(Color.GRAY);

			                break;
			            case MotionEvent.ACTION_UP:
			                view.setBackgroundColor(Color.RED);

			                break;
			        }
					return false;
					}
				});
			    TextView ok_btn = (TextView) popupView.findViewById(R.id.ok_btn);
				TextView incoming_message_username = (TextView) popupView.findViewById(R.id.incoming_message_username);
				
				tv_accept_call.setOnClickListener(acceptRequest);
			    tv_reject_call.setOnClickListener(rejectRequest);
			    ok_btn.setOnClickListener(proceedRequest);
			    
			    ok_btn.setVisibility(View.GONE);
			    ContextThemeWrapper wrappedCtx = new ContextThemeWrapper(this, R.style.DialogTheme);
			    AlertDialog.Builder builder = new AlertDialog.Builder(wrappedCtx); 
			    new DialogInterface.OnClickListener() {
			    	@Override
			    	public void onClick(DialogInterface dialog, int which) {
			    		dialog.dismiss();
			    	}
			    };
			    new UserNameLookupTask(this).execute(userId);
	}
	/**
	 * Shows a non-cancellable login-failed dialog. Its OK button starts SignIn with
	 * FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. onResume calls it when the app has no self
	 * id.
	 */
	private void getTribeId()
	{
		ContextThemeWrapper wrappedCtx = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

		new AlertDialog.Builder(wrappedCtx)
		.setMessage("Login Failed. Please login again")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	final Intent intent = new Intent(BaseActivity.this,SignIn.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Log2.logDebug("C57LOGModule10UI_BaseActivity",
				        		"Tag for sessionError",
				        		LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						startActivity(intent);
						finish();
		        
		    }
		})
		.setCancelable(false)
		.show();
	}


  /**
   * Starts at most one task, and only when the app is registered, no update screen has been
   * launched yet and no task is held. THREAD_POOL_EXECUTOR runs it in parallel rather than queuing
   * it behind other AsyncTasks on the serial executor.
   */
  private void startPollTask()
  {
    boolean registered = app.isRegistered();
    if (registered && !updateRequested && pollTask ==null) {
      pollTask = new UpdateCheckTask(this);
      pollTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

  }
  /**
   * Cancels with interruption allowed and drops the reference, so the next onResume can start a
   * new check.
   */
  private void stopPollTask()
  {
    if(pollTask!=null)
    {
      pollTask.cancel(true);
      pollTask =null;
    }

  }


  /**
   * Sets updateRequested before looking at the type, so even NO_UPDATE or UNKNOWN stops further
   * checks from this screen. Optional and forced updates open ForceUpdateDialog with the type
   * under the updateType extra. A value outside these four throws IllegalStateException.
   */
  void launchUpdateScreen(UpdateType type)
  {
    Intent intent = new Intent(BaseActivity.this, ForceUpdateDialog.class);
    Bundle bundle = new Bundle();
    updateRequested = true;
    switch (type) {

    case OPTIONAL_UPDATE: {
      bundle.putSerializable("updateType", UpdateType.OPTIONAL_UPDATE);
      intent.putExtras(bundle);
      startActivity(intent);
      break;
    }
    case FORCE_UPDATE: {
      bundle.putSerializable("updateType", UpdateType.FORCE_UPDATE);
      intent.putExtras(bundle);
      startActivity(intent);
      break;
    }
    case NO_UPDATE: {
				break;
      }
    case UNKNOWN:{
      break;
      }
    default: {
      throw new IllegalStateException("Invalid Update Type obtained during update check");
    }
      }

  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }

	/**
	 * Undoes onResume. The session manager is marked paused and every receiver is unregistered,
	 * with the 1002 and 1008 ones under the same feature tests as at registration. Any turn dialog
	 * is then dismissed and the update task is cancelled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(0, R.anim.activity_close_enter);
    app.getSessionManager().setPaused(true);
		unregisterReceiver(messageNotificationReceiver);
    unregisterReceiver(forceLogOutReceiver);
    unregisterReceiver(subscriptionReceiver);
    unregisterReceiver(subscribeAllReceiver);
    unregisterReceiver(muteReceiver);
    unregisterReceiver(streamingReceiver);
		unregisterReceiver(statusInfoReceiver);
		if (enabledFeatures.contains(1002)) {
			unregisterReceiver(userNameReceiver);
		}
		unregisterReceiver(presenceReceiver);
		unregisterReceiver(toastReceiver);
		unregisterReceiver(myTurnRequestReceiver);
		unregisterReceiver(myTurnRemoveLoadingReceiver);
		unregisterReceiver(myTurnEnableReceiver);
    unregisterReceiver(profileUpdatedReceiver);
		if (enabledFeatures.contains(1008)) {
			unregisterReceiver(participantsReceiver);

		}
    if (BuildType.DEBUG == app.getAppMode()) {
      Utils.logMemoryUsage(app, this.getClass().getSimpleName(),
          LifecycleState.PAUSE);
    }
		if(myTurnDialog!=null){
			myTurnDialog.dismiss();
		}
    stopPollTask();
	}
	
	/**
	 * Releases the content view tree so its drawables drop their view references, then asks the
	 * runtime for a garbage collection and, in debug builds, logs memory use. Flurry's session end
	 * is called here as well as in onStop.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FlurryAgent.onEndSession(this);
			if(contentView!=null){
				releaseViewTree(contentView);
			}
			Runtime.getRuntime().gc();
      if (BuildType.DEBUG == app.getAppMode()) {
        Utils.logMemoryUsage(app, this.getClass().getSimpleName(),
            LifecycleState.DESTROY);
      }
	}
}
