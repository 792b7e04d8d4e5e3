/*
 * Supplies the shared screen behaviour for activities that extend it. In onResume it registers a
 * set of app broadcast receivers and in onPause it unregisters the same set; a few of them depend
 * on entries in enabledFeatures. Those receivers drive the mic and streaming indicators, the
 * participant slots, the my-turn dialogs and the top-of-screen info and error banners shown
 * through Crouton. Between resume and pause it may run a background UpdateTask, which can lead to
 * showUpdateDialog. The NApplication held in app is the shared source of session, tribe and
 * profile state. Subclasses fill in the public view fields and enabledFeatures before onResume,
 * because the receivers and refresh methods read them there.
 */
package belneto.nettribes.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.UI.utils.TypefacedAbsolutesizeSpan;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.login.SignIn;
import belneto.nettribes.messages.ChatMessageAdapter;
import belneto.nettribes.musictribe.MusicTribeHost;
import belneto.nettribes.tribe.InviteStatus;
import belneto.nettribes.tribe.MyTurnRequestDialog;
import belneto.nettribes.tribe.Tribe;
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

/**
 * Implements the emojicon configuration callback so that the soft keyboard is hidden for
 * inputField whenever that callback fires.
 */
public class TempBaseActivity extends AppCompatActivity  implements github.ankushsachdeva.emojicon.OnConfigurationChangeListener {


    /**
     * onCreate reads this flag, so a subclass has to set it before calling super.onCreate, for
     * example in a field initializer, to suppress the opening transition.
     */
    protected boolean skipTransition = false;
    public TextView statusTitle;
    public ImageView participantsButton;
    public RelativeLayout statusContainer = null;
    public TextView infoMessageView;
    public TextView errorMessageView;
    public View overlayView = null;
    public View loadingView = null;
    public Animation fadeInAnimation = null;
    public Animation fadeOutAnimation = null;
    public Animation.AnimationListener fadeInListener = null;
    public Animation.AnimationListener fadeOutListener = null;
    public NApplication app = null;
    public PopupWindow popupWindow = null;
    public ProgressDialog progressDialog = null;
    public View recyclableView;
    public String currentMessage = null;
    private int textSizeDp = 96;
    /**
     * Integer feature codes that gate receivers and UI behaviour; onCreate creates the list empty.
     * Its membership of 1002 and 1008 must be the same in onPause as in onResume, because
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered.
     */
    public ArrayList<Integer> enabledFeatures;
    /**
     * Parallel arrays indexed by participant slot. refreshParticipantPictures expects
     * participantContainers and participantProgress to be at least as long as participantPics.
     */
    public ImageView[] participantPics;
    public RelativeLayout[] participantContainers;
    public ProgressBar[] participantProgress;
    /**
     * Text of a -1 duration message shown with clearOnStateChange true. clearStaleMessages removes
     * it from the view only while the view still shows exactly this text.
     */
    private String pendingInfoMessage = null;
    private String pendingErrorMessage = null;
    /**
     * Receives the delayed hide runnables for error banners. Info banners use infoHandler, so the
     * two kinds are scheduled on separate handlers of the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler infoHandler = new Handler(Looper.getMainLooper());
    public Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null when checkSessionValid fails in onCreate. Both controller getters then return
     * null and the banner methods skip binding.
     */
    private MessageViewBinder messageManager;
    public ImageView visualFeedbackView;
    /**
     * When non-null, onBackPressed fires it through the session manager instead of running the
     * default back behaviour.
     */
    protected UiEvent backHandler;
    public ImageView statusIcon;
    public static final Integer DEFAULT_PARTICIPANT_SLOTS = 4;
    public static final Integer MAX_ANIM_STEP = 3;
    public static final Integer MAX_ERROR_CODE = 4;
    public static final Integer MAX_RETRY_COUNT = 5;
    /**
     * At most one check runs at a time: null means none, and cancelSessionCheck resets it to null
     * so the next onResume can start a new one.
     */
    UpdateTask sessionCheckTask = null;
    /**
     * Once showUpdateDialog has run, this stays true for the life of the activity instance and
     * blocks every later startSessionCheck.
     */
    private boolean updateDialogShown = false;
    public ArrayList<Integer> selectedIds = new ArrayList<>();

    /**
     * applyDimension returns a float and the int cast truncates it. At density 1.5, for example,
     * 15 dp gives 22.5, which becomes 22 px.
     */
    public int dpToPx(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    protected void onStatusChanged(boolean connected, String message) {

    }

    /**
     * The layout must contain a view whose id resource is named action_bar_title in this package.
     * Otherwise the lookup returns null and the first call on textView throws.
     */
    public void setActionBarTitle(String newTitle) {
        TextView textView = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id",
                getPackageName()));
        // A marquee scrolls only when its TextView is selected and single-line, so these three
        // calls set up the scrolling for titles that are too long.
        textView.setSelected(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        SpannableString spanTitle = new SpannableString(newTitle);
        // The span covers the whole string and sets an absolute size of 20 dp converted to pixels
        // with the current display metrics.
        spanTitle.setSpan(new TypefacedAbsolutesizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        20.0F,
                        getResources().getDisplayMetrics()),
                        this, "Roboto-Regular.ttf"), 0, spanTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The same styled text goes to the support action bar and to the activity title, so the
        // two stay consistent.
        getSupportActionBar().setTitle(spanTitle);
        setTitle(spanTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Holo_CustomPtrHeader);
        // The enter animation is applied only when the subclass has not asked to skip it.
        if (!skipTransition) {
            overridePendingTransition(R.anim.activity_open_enter, R.anim.fade_out_new);
        }
        app = (NApplication) getApplicationContext();
        enabledFeatures = new ArrayList<>();
        // checkSessionValid may already have started SignIn and finished this activity. In that
        // case messageManager is left null.
        if (checkSessionValid())
            messageManager = new NoOpMessageBinder();

    }

    /**
     * Starts a Flurry session under the current self id with Flurry logging off, sends AppsFlyer
     * tracking and reports the activity start to Google Analytics. onStop performs the matching
     * end and stop calls.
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


    @Override
    protected void onResume() {
        super.onResume();
        // A missing self id raises a non-cancelable dialog that leads to SignIn. The rest of
        // onResume still runs behind that dialog.
        if (null == app.getSelfId()) {
            showLoginFailedDialog();
        }
        WindowManager windowManager =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Utils.updateOrientation(getResources().getConfiguration(), windowManager);
        // Each receiver is registered with the app broadcast permission, so only senders that hold
        // that permission can reach it.
        registerReceiver(forceLogoutReceiver, new IntentFilter("belneto.nettribes.FORCE_LOG_OUT"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(streamingReceiver, new IntentFilter("belneto.nettribes.SET_MESSAGE_NOTIFICATION_ACTION"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(subscriptionReceiver, new IntentFilter("belneto.nettribes.START_SUBSCRPTION"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(muteReceiver, new IntentFilter("belneto.nettribes.EVENT_MUTE_ACTION"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(streamingActionReceiver, new IntentFilter("belneto.nettribes.EVENT_STREAMING_ACTION"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(statusInfoReceiver, new IntentFilter("belneto.nettribes.SHOW_STATUS_INFO_MESSAGE"), getString(R.string.app_broadcast_permission), null);
        // Registered only when feature 1002 is enabled. onPause checks the same code before
        // unregistering.
        if (enabledFeatures.contains(1002))
            registerReceiver(userNameReceiver, new IntentFilter("belneto.nettribes.SET_USER_NAME"), getString(R.string.app_broadcast_permission), null);

        registerReceiver(presenceReceiver, new IntentFilter("belneto.nettribes.NOTIFY_PRESENCE_INFO"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(toastReceiver, new IntentFilter("belneto.nettribes.SHOW_TOAST_INFO_MESSAGE"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(myTurnPopupReceiver, new IntentFilter("belneto.nettribes.SHOW_MYT_REQUEST_POPUP"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(myTurnLoadingReceiver, new IntentFilter("belneto.nettribes.REMOVE_MY_TURN_LOADING"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(myTurnEnableReceiver, new IntentFilter("belneto.nettribes.ENABLE_DISABLE_REQUEST_MY_TURN"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(profileUpdatedReceiver, new IntentFilter("belneto.nettribes.SELF_PROFILE_UPDATED"), getString(R.string.app_broadcast_permission), null);
        // With feature 1008 the participant slots are also redrawn straight away, so they are
        // current before the next PARTICIPANTS_UPDATED broadcast arrives.
        if (enabledFeatures.contains(1008)) {
            registerReceiver(participantsReceiver, new IntentFilter("belneto.nettribes.PARTICIPANTS_UPDATED"), getString(R.string.app_broadcast_permission), null);
            refreshParticipantPictures();
        }
        // Restores tribe UI that was open before the pause: the handover progress dialog when the
        // tribe flag is set, and one call request popup per user still waiting on an
        // ImageTribeHost.
        Tribe tribe = app.getCurrentTribe();
        if (tribe != null) {
            if (tribe.getshowMytProgressDialog()) {
                showHandoverProgress();
            }
            if (tribe instanceof ImageTribeHost) {
                ImageTribeHost currentTribe = (ImageTribeHost) tribe;
                if (currentTribe.isAwaitingMyTurnAction()) {
                    List<String> requestingUsers = currentTribe.getMyTurnActionUsers();
                    for (String user : requestingUsers) {
                        showCallRequestPopup(this, user);
                    }
                }
            }
        }
        // Announces subscription status only once the app reports it is ready.
        if (app.isReady()) {
            Intent showRegisteredIntent = new Intent("belneto.nettribes.SET_SUBSCRPTION_REQUIRED_STATUS");
            sendBroadcast(showRegisteredIntent);
        }
        if (BuildType.DEBUG == app.getAppMode()) {
            Utils.logMemoryUsage(app, getClass().getSimpleName(), LifecycleState.RESUME);
        }
        // The session manager is unpaused before the update check starts. onPause reverses both
        // steps in the opposite order.
        app.getSessionManager().setPaused(false);
        startSessionCheck();

    }


    /**
     * Unregisters the same receivers that onResume registered, checking the same feature codes. It
     * also dismisses any open my-turn dialog and cancels a running update check, so neither
     * outlives the visible phase.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Passes 0 as the enter animation, so only the closing animation runs.
        overridePendingTransition(0, R.anim.activity_close_enter);
        app.getSessionManager().setPaused(true);
        unregisterReceiver(streamingReceiver);
        unregisterReceiver(forceLogoutReceiver);
        unregisterReceiver(subscriptionReceiver);
        unregisterReceiver(muteReceiver);
        unregisterReceiver(streamingActionReceiver);
        unregisterReceiver(statusInfoReceiver);
        if (enabledFeatures.contains(1002))
            unregisterReceiver(userNameReceiver);
        unregisterReceiver(presenceReceiver);
        unregisterReceiver(toastReceiver);
        unregisterReceiver(myTurnPopupReceiver);
        unregisterReceiver(myTurnLoadingReceiver);
        unregisterReceiver(myTurnEnableReceiver);
        unregisterReceiver(profileUpdatedReceiver);
        if (enabledFeatures.contains(1008)) {
            unregisterReceiver(participantsReceiver);
        }
        if (BuildType.DEBUG == app.getAppMode()) {
            Utils.logMemoryUsage(app, getClass().getSimpleName(), LifecycleState.PAUSE);
        }
        if (myTurnDialog != null) {
            myTurnDialog.dismiss();
        }
        cancelSessionCheck();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FlurryAgent.onEndSession(this);
        // Recursively clears backgrounds and children of the view the subclass marked as
        // recyclable, so its drawables no longer hold callbacks to this activity.
        if (recyclableView != null) {
            releaseView(recyclableView);
        }
        Runtime.getRuntime().gc();
        if (BuildType.DEBUG == app.getAppMode()) {
            Utils.logMemoryUsage(app, getClass().getSimpleName(), LifecycleState.DESTROY);
        }
    }

    /**
     * The keyboard is hidden first in every branch. With feature 2010 the press is ignored. With a
     * backHandler the trigger fires, and the activity finishes as well only with feature 2006.
     * Otherwise the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        Utils.hideKeyboard(this);
        if (enabledFeatures.contains(2010)) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Back handling is disabled!", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else if (backHandler != null) {
            app.getSessionManager().fireTrigger(backHandler);
            if (enabledFeatures.contains(2006)) {
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }




    /**
     * Hides the soft keyboard before finishing so that the input method does not stay on screen
     * over the next activity.
     */
    @Override
    public void finish() {
        Utils.hideKeyboard(this);
        super.finish();
    }

    /**
     * Mirrors onStart by ending the Flurry session and reporting the activity stop to Google
     * Analytics.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    protected void onPresenceChanged(String userId, PresenceStatus presenceInfo) {

    }

    protected void onTribeReset() {

    }



    /**
     * Its Integer tag records which drawable is shown: 1 goes with mic_on and 0 goes with mute_on.
     */
    protected ImageView micIcon;

    /**
     * Only acts with feature 1010 enabled. It puts both views back in the tag-1 state, and that
     * Integer tag is what setMicActive needs before it can compare tags. It always returns true.
     */
    public boolean resetMicState() {
        if (enabledFeatures.contains(1010) && visualFeedbackView != null) {
            visualFeedbackView.setBackgroundResource(R.drawable.circular_visual_feeback);
            visualFeedbackView.setTag(1);
        }

        if (enabledFeatures.contains(1010) && micIcon != null) {
            micIcon.setImageDrawable(getResources().getDrawable(R.drawable.mic_on));
            micIcon.setTag(1);
        }
        return true;
    }

    /**
     * Swaps a drawable only when the tag shows the opposite state, so repeating a call with the
     * same argument does nothing. For example, micOn true with a tag of 1 sets mute_on and tag 0,
     * and a second true call then finds 0 and leaves it.
     */
    public boolean setMicActive(boolean micOn) {
        if (enabledFeatures.contains(1010) && visualFeedbackView != null) {
            if (micOn) {
                // Unboxes the tag, so a view whose tag was never set to an Integer makes this
                // comparison throw NullPointerException.
                if ((Integer) (visualFeedbackView.getTag()) == 1) {
                    visualFeedbackView.setBackgroundResource(R.drawable.circ_back_active_negative);
                    visualFeedbackView.setTag(0);
                }
            } else {
                if ((Integer) (visualFeedbackView.getTag()) == 0) {
                    visualFeedbackView.setBackgroundResource(R.drawable.circular_visual_feeback);
                    visualFeedbackView.setTag(1);
                }

            }
        }
        if (enabledFeatures.contains(1010) && micIcon != null) {
            if (micOn) {
                if ((Integer) (micIcon.getTag()) == 1) {
                    micIcon.setImageDrawable(getResources().getDrawable(R.drawable.mute_on));
                    micIcon.setTag(0);
                }
            } else {
                if ((Integer) (micIcon.getTag()) == 0) {
                    micIcon.setImageDrawable(getResources().getDrawable(R.drawable.mic_on));
                    micIcon.setTag(1);
                }

            }
        }
        return true;
    }

    /**
     * Sets the streaming status only when the current tribe is a MusicTribeHost. Any other tribe,
     * or none, just produces a debug log.
     */
    public void startStreaming(Context context) {
        Tribe tribe = app.getCurrentTribe();
        if (!(tribe instanceof MusicTribeHost)) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Streaming control not enabled for client", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else {
            ((TribeHost) (tribe)).setStreamingStatus(true);
        }
    }

    public void stopStreaming(Context context) {
        Tribe tribe = app.getCurrentTribe();
        if (!(tribe instanceof MusicTribeHost)) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Streaming control not enabled for client", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else {
            ((TribeHost) (tribe)).setStreamingStatus(false);
        }
    }


    /**
     * myTurnEnableReceiver updates this dialog and onPause dismisses it when it is non-null.
     */
    MyTurnRequestDialog myTurnDialog;

    /**
     * Does nothing when there is no current tribe or participantPics is unset. Slots are filled
     * from the last one down, and any slot without a matching member is hidden through the caught
     * index exception.
     */
    public void refreshParticipantPictures() {
        Tribe tribe = app.getCurrentTribe();
        if (tribe != null) {
            List<TribeMember> details = tribe.getTribeParticipantDetails();
            if (participantPics != null) {
                for (int i = participantPics.length - 1; i >= 0; --i) {
                    Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Setting participant pics :" + i, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    try {
                        // With 4 slots and 2 members, the calls for slots 3 and 2 throw
                        // IndexOutOfBoundsException. Those containers are set to GONE, while slots
                        // 1 and 0 show the members.
                        TribeMember member = details.get(i);
                        participantContainers[i].setVisibility(View.VISIBLE);
                        participantPics[i].setEnabled(true);
                        participantPics[i].setTag(member.getUserId());
                        // An accepted member hides the slot's progress bar. Any other invite
                        // status shows the bar and removes the picture's long-click listener.
                        if (InviteStatus.ACCEPTED == member.getStatus()) {
                            participantProgress[i].setVisibility(View.GONE);
                        } else {
                            participantProgress[i].setVisibility(View.VISIBLE);
                            participantPics[i].setOnLongClickListener(null);
                        }
                        app.getDefaultPicture().display(member.getUserId(), participantPics[i]);
                    } catch (IndexOutOfBoundsException e) {
                        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Caught Exception" + i, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                        participantContainers[i].setVisibility(View.GONE);
                    }
                }
                // participantsButton must be non-null here, because every path through this block
                // sets its visibility.
                if (enabledFeatures.contains(1009)) {
                    // the participants button is only offered while a slot is still free
                    boolean handBuildEnabled = true;
                    for (int i = 0; i < participantContainers.length; ++i) {
                        if (participantContainers[i].getVisibility() == View.GONE) {
                            handBuildEnabled = false;
                            break;
                        }
                    }
                    if (handBuildEnabled) {
                        participantsButton.setVisibility(View.GONE);
                    } else {
                        participantsButton.setVisibility(View.VISIBLE);
                        participantsButton.setOnClickListener(onParticipantsClick);
                    }
                } else {
                    participantsButton.setVisibility(View.GONE);
                }
            }
        }
    }

    protected ListView messageList = null;
    protected Cursor messageCursor = null;
    protected ChatMessageAdapter messageAdapter = null;
    protected PageCache pageCache = null;
    protected EditText inputField = null;
    boolean pendingLoad = false;


    /**
     * Only runs when both views exist. Each view is cleared only if its trimmed text equals the
     * remembered pending message, so a newer message that has replaced the text is left alone.
     */
    public void clearStaleMessages() {
        if (infoMessageView != null && errorMessageView != null) {
            String currentInfoMessage = infoMessageView.getText().toString().trim();
            String currentErrorMessage = errorMessageView.getText().toString().trim();

            // For example, a pending "Connecting" clears a view that shows " Connecting ", because
            // only the view text is trimmed. A view showing "Connected" keeps its text and keeps
            // the pending value.
            if (pendingInfoMessage != null && currentInfoMessage.equals(pendingInfoMessage)) {
                pendingInfoMessage = null;
                infoMessageView.setText("");
                Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "removed " + currentInfoMessage + " from infoMsgToBeClearedOnStateChange and infoMsgHolder", LogLevel
                        .APP_LOG_LEVEL_DEBUG_ALL);
            }

            if (pendingErrorMessage != null && currentErrorMessage.equals(pendingErrorMessage)) {
                pendingErrorMessage = null;
                errorMessageView.setText("");
                Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "removed " + currentErrorMessage + " from errMsgToBeClearedOnStateChange and errMsgHolder", LogLevel
                        .APP_LOG_LEVEL_DEBUG_ALL);
            }
        }
    }


    /**
     * Maps msgDuration to two values: the Crouton display duration and the delay before the posted
     * hide runnable runs. Whichever of the two comes first removes the banner.
     */
    public void showErrorMessage(String message,
                                 int msgDuration,
                                 boolean clearOnStateChange) {

        Log2.logError("C57LOGModule10UI_BaseActivity", "showErrorMessage:: msgDuration - " + msgDuration);
        long removeTimeOutMsg;

        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "entered showErrorMessage " + message, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        int displayDuration;

        // Only -1, 2000, 3000 and 3500 are recognised. For example, 2000 gives a 3000 ms display
        // and a hide posted after 2000 ms. Any other value gives a 3000 ms display with the hide
        // posted at 0 delay, so the banner is hidden on the next pass of the main looper.
        switch (msgDuration) {
            case -1:
                // -1 keeps the message until it is dismissed
                removeTimeOutMsg = -1;
                displayDuration = -1;
                if (clearOnStateChange)
                    pendingErrorMessage = message;
                break;
            case 2000:
                displayDuration = 3000;
                removeTimeOutMsg = 2000;
                break;
            case 3000:
                displayDuration = 5000;
                removeTimeOutMsg = 3000;
                break;
            case 3500:
                displayDuration = 5000;
                removeTimeOutMsg = 3500;
                break;
            default:
                displayDuration = 3000;
                removeTimeOutMsg = 0;
                break;
        }

        // The banner slides in and out with the top animations and uses the display duration
        // chosen above, which is -1 for the unbounded case.
        Configuration opts = new Configuration.Builder()
        .setInAnimation(R.anim.todown_top)
        .setOutAnimation(R.anim.toup_top)
        .setDuration(displayDuration).build();

        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View crouton = layoutInflater.inflate(R.layout.error_message_layout, null);

        TextView mMessage = (TextView) crouton.findViewById(R.id.status_message_text);
        mMessage.setText(message);


        Crouton croutonAction = Crouton.make(this, crouton);
        croutonAction.setConfiguration(opts);
        // The controller, when present, receives the Crouton and its view before the banner is
        // shown.
        MessageViewBinder handle =  getErrorMessageController();
        if (null != handle) {
            handle.setRegistry(croutonAction);
            handle.bindView(crouton);
        }



        // An unbounded banner gets a visible cancel button that hides it, because no timed hide is
        // posted for it.
        if (msgDuration == -1) {
            crouton.findViewById(R.id.status_message_cancel).setVisibility(View.VISIBLE);
            final Crouton finalCroutonAction = croutonAction;
            crouton.findViewById(R.id.status_message_cancel).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finalCroutonAction.hide();
                        }
                    });
        }



        // Cancelling every Crouton first means that only one banner is visible, whichever of the
        // two methods showed it last.
        Crouton.cancelAllCroutons();
        croutonAction.show();
        final Crouton hideHandle = croutonAction;
        Runnable hide = new Runnable() {
            public void run() {
                hideHandle.hide();
            }
        };

        // A negative delay comes only from the -1 case, and it skips posting the hide.
        if (0 > removeTimeOutMsg) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "msgDuration is FOREVER " + message, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else {
            mainHandler.
                    postDelayed(hide, removeTimeOutMsg);
        }

    }

    /**
     * Uses the same duration values as showErrorMessage but sets no display duration on the
     * Crouton configuration. The posted hide is therefore the only duration this code sets; the -1
     * case posts none.
     */
    public void showInfoMessage(String message,
                                int msgDuration,
                                boolean clearOnStateChange) {

        long removeTimeOutMsg;
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "entered showInfoMessage " + message, LogLevel.APP_LOG_LEVEL_DEBUG_2);


        // 2000, 3000 and 3500 are used directly as the hide delay. Any value other than -1 or
        // these three hides at 0 delay.
        switch (msgDuration) {
            case -1:
                // -1 keeps the message until it is dismissed
                removeTimeOutMsg = -1;
                if (clearOnStateChange)
                    pendingInfoMessage = message;
                break;
            case 2000:
                removeTimeOutMsg = 2000;
                break;
            case 3000:
                removeTimeOutMsg = 3000;
                break;
            case 3500:
                removeTimeOutMsg = 3500;
                break;
            default:
                removeTimeOutMsg = 0;
                break;
        }

        // Only the animations are configured, so the display length is the library default unless
        // the posted hide removes the banner sooner.
        Configuration toastcfg = new Configuration.Builder()
        .setInAnimation(R.anim.todown_top)
        .setOutAnimation(R.anim.toup_top)
        .build();

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View crouton = layoutInflater.inflate(R.layout.status_message_layout, null);

        TextView mMessage = (TextView)
                crouton.findViewById(R.id.status_message_text);
        mMessage.setText(message);
        Crouton croutonAction = Crouton.make(this, crouton);
        croutonAction.setConfiguration(toastcfg);

        // Binds through the same controller object that error banners use, since both getters
        // return messageManager.
        MessageViewBinder handle =  getInfoMessageController();
        if (null != handle) {
            handle.setRegistry(croutonAction);
            handle.bindView(crouton);
        }



        if (msgDuration == -1) {
            crouton.findViewById(R.id.status_message_cancel).setVisibility(View.VISIBLE);
            final Crouton finalCroutonAction = croutonAction;
            crouton.findViewById(R.id.status_message_cancel).setOnClickListener
                    (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finalCroutonAction.hide();
                        }
                    });
        }



        // Removes any banner still showing, including an unbounded error banner, before this one
        // appears.
        Crouton.cancelAllCroutons();
        croutonAction.show();
        final Crouton finalCroutonAction = croutonAction;
        Runnable hide = new Runnable() {
            public void run() {
                finalCroutonAction.hide();
            }
        };

        // The hide is posted on infoHandler, separately from the error banners' handler.
        if (0 > removeTimeOutMsg) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "msgDuration is FOREVER " + message, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        } else {
            infoHandler.
                    postDelayed(hide, removeTimeOutMsg);
        }

    }


    /**
     * Forwards the user id and the serialized presence status to the onPresenceChanged hook, which
     * is empty here and meant to be overridden.
     */
    private BroadcastReceiver presenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String userId = intent.getStringExtra("userId");
            PresenceStatus presenceInfo = (PresenceStatus) intent.getSerializableExtra("presenceInfo");
            onPresenceChanged(userId, presenceInfo);
        }
    };

    /**
     * Switches the feedback view to its active background and clears the error view when it still
     * shows the initial progress text.
     */
    private BroadcastReceiver streamingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != visualFeedbackView)
                visualFeedbackView.setBackgroundResource(R.drawable.circ_back_active);
            if (null != errorMessageView) {
                if (UI_Constants.INIT_PROGRESS_MESSAGE.equals(errorMessageView.getText()))
                    errorMessageView.setText("");
            }
            // The icon is swapped only while its tag is the empty string, which
            // profileUpdatedReceiver sets. statusIcon must be non-null when this broadcast
            // arrives.
            if ("".equals(statusIcon.getTag()))
                statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable
                        .ic_stat_platform));
        }
    };

    /**
     * Marks sign-out as requested before handing the message and the two intent actions to
     * Utils.doLogOut.
     */
    private BroadcastReceiver forceLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String toastMessage = intent.getStringExtra(UI_Constants.FORCE_LOG_OUT_MESSAGE_EXTRA);
            app.setSignOutRequested(true);
            Utils.doLogOut(app, toastMessage,
                    UI_Constants.SET_FORCE_LOG_OUT_INTENT_ACTION,
                    UI_Constants.REMOVE_FROM_STREAM_INTENT_ACTION);
        }
    };

    /**
     * Starting the check again has no effect while one is running, after an update dialog, or when
     * the app is not registered.
     */
    private BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startSessionCheck();
        }
    };

    private BroadcastReceiver muteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra defaults to 1, so a broadcast without it gives muted false. The flag is
            // passed to setMicActive as its micOn argument.
            boolean muted = intent.getIntExtra(UI_Constants.IS_MUTED_KEY, 1) == 0;
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "MUTE BROADCAST RECEIVED muted= :" + muted, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            setMicActive(muted);
        }
    };

    /**
     * The message extra must be present, because a missing one makes isEmpty throw. Empty text is
     * ignored, and the CLEAR_ALL_MESSAGES value clears the pending banners instead of showing a
     * new one.
     */
    private BroadcastReceiver toastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(UI_Constants.SHOW_TOAST_INFO_INTENT_MESSAGE);
            if (message.isEmpty() == false) {
                if (message.equals(UI_Constants.CLEAR_ALL_MESSAGES)) {
                    clearStaleMessages();
                } else
                    showInfoMessage(message,
                            UI_Constants.TOAST_SCR_DURATION_LONGEST, true);
            }
        }
    };

    /**
     * Works like toastReceiver but passes the FOREVER duration constant. clearOnStateChange is
     * true, and that only has an effect in the -1 branch of showInfoMessage.
     */
    private BroadcastReceiver statusInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String message = intent.getStringExtra(UI_Constants.SHOW_STATUS_INFO_MESSAGE);
            if (message.isEmpty() == false) {
                if (message.equals(UI_Constants.CLEAR_ALL_MESSAGES)) {
                    clearStaleMessages();
                } else
                    showInfoMessage(message,
                            UI_Constants.TOAST_SCR_DURATION_FOREVER, true);
            }
        }
    };

    /**
     * Ignores the broadcast until the app reports it is ready. A true value starts streaming and
     * resets the mic indicator with micOn false. A false value only stops streaming.
     */
    private BroadcastReceiver streamingActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (app.isReady() == false) {
                Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Failed to initiate streaming action (not in stream)", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                return;
            }

            boolean streaming = intent.getBooleanExtra(UI_Constants.STREAMING_BUTTON_INTENT_VALUE, false);

            if (streaming) {
                Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Started streaming", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                startStreaming(context);
                setMicActive(false);
            } else {
                Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Stopped streaming", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                stopStreaming(context);
            }
        }
    };


    /**
     * Registered only with feature 1008. It redraws the slots and then runs onDoneClick with a
     * null view, so that listener must not use its argument.
     */
    private BroadcastReceiver participantsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshParticipantPictures();
            onDoneClick.onClick(null);
        }
    };

    /**
     * Registered only with feature 1002. A missing name or a missing statusTitle leaves the title
     * unchanged.
     */
    private BroadcastReceiver userNameReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra(UI_Constants.USER_NAME);
            if (name != null && statusTitle != null) {
                statusTitle.setText(name);
            }
        }
    };

    /**
     * Opens a call request popup for the user id in the extra, and ignores broadcasts without one.
     */
    private BroadcastReceiver myTurnPopupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loading = intent.getStringExtra(UI_Constants.SHOW_MY_TURN_POPUP_USER_ID);
            if (loading != null) {
                showCallRequestPopup(context, loading);

            }
        }
    };

    /**
     * Any user id extra dismisses the handover progress dialog when it exists. The id's value is
     * not checked.
     */
    private BroadcastReceiver myTurnLoadingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String loading = intent.getStringExtra(UI_Constants.MY_TURN_LOADING_USERID);
            if (loading != null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        }
    };

    /**
     * Reads three string extras that drive the my-turn dialog. The catch means any failure,
     * including an unset dialog, is printed instead of escaping onReceive.
     */
    private BroadcastReceiver myTurnEnableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String enable = intent.getStringExtra(UI_Constants.MY_TURN_LOADING_USER_STATUS);
            String popup = intent.getStringExtra(UI_Constants.SHOW_OK_POPUP);
            String loading = intent.getStringExtra(UI_Constants.MY_TURN_LOADING_USERID);
            try {
                // The second showErrorMessage cancels all Croutons, so the connection message
                // replaces the per-user one almost at once. The accept button then loses its click
                // listener.
                if (enable != null && enable.equals("false")) {
                    View view = myTurnDialog.acceptButton;
                    showErrorMessage("User \"" + loading + "\" is not available to switch to group audio.", 2000, false);
                    showErrorMessage(UI_Constants.UNABLE_TO_ESTABLISH_COMMECTION, 2000, false);
                    view.setOnClickListener(null);
                }

                // Any non-null status, including "false", is passed to the dialog together with
                // the user id.
                if (enable != null) {
                    myTurnDialog.updateDialog(loading, enable);
                }

                // A response popup is built only for the exact value "show", and it uses the
                // dialog theme.
                if (popup != null) {
                    if (popup.equals("show")) {
                        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(TempBaseActivity.this, R.style.DialogTheme);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
                        myTurnDialog.responsePopup(loading, alertDialogBuilder);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Clearing the icon tag lets a later streaming broadcast swap in the platform icon. The title
     * comes from the current status, or from the default title when there is none, and both paths
     * set the same cached self bitmap.
     */
    private BroadcastReceiver profileUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                statusIcon.setTag("");
                Bitmap bm = app.getDefaultPicture().getBitmapFromMemCache(UI_Constants
                        .SELF_PROFILE_IMAGE_ID, UI_Constants.SCALE_DOWN_FACTOR_SELF);
                if (app.getCurrentStatus() != null) {
                    statusTitle.setText(app.getCurrentStatus());
                    statusTitle.setSelected(true);
                    statusIcon.setImageBitmap(bm);
                } else {
                    statusTitle.setText(UI_Constants.DEFAULT_STATUS_TITLE);
                    statusTitle.setTag("");
                    statusIcon.setImageBitmap(bm);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    };


    /**
     * Both getters return the same binder, which is null when the session was invalid in onCreate.
     * The banner methods check for null before binding.
     */
    public MessageViewBinder getInfoMessageController() {
        return messageManager;
    }
    public MessageViewBinder getErrorMessageController() {
        return messageManager;
    }


    /**
     * The click listeners below are final fields with empty bodies. Attaching one makes a view
     * clickable but performs no action.
     */
    public final View.OnClickListener onMainClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    public final View.OnClickListener onSecondaryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    public final View.OnClickListener onTertiaryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Returns false so the touch is not consumed, and the view's own click and long-click handling
     * still run.
     */
    public final View.OnTouchListener onTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    };


    public final View.OnClickListener onRequestMyTurnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onAcceptCallClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onRejectCallClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onMicClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onSpeakerClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onStreamClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onEndCallClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    public final View.OnClickListener onDoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    public final View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onInfoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onProfileClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    public final View.OnClickListener onSettingsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onParticipantsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    public final View.OnClickListener onHandoverClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    public final View.OnClickListener onLeaveClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };


    /**
     * An uninitialised app sends the user to SignIn with FLAG_ACTIVITY_CLEAR_TASK and finishes
     * this activity. The false result lets onCreate skip setting up the message binder.
     */
    protected boolean checkSessionValid() {
        boolean valid = true;
        if (!app.isInitialized()) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Session is Invalid", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            Intent logoutIntent = new Intent(this, SignIn.class);
            logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(logoutIntent);
            finish();
            valid = false;
        }
        return valid;
    }


    /**
     * Creates one non-cancelable dialog on first use and reuses it on later calls. The current
     * tribe must be non-null, because the flag is stored on it.
     */
    public void showHandoverProgress() {
        if (progressDialog == null) {
            ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R
                    .style.Theme_Holo_Light_Dialog_NoActionBar);
            progressDialog = new ProgressDialog(contextThemeWrapper);
            progressDialog.setMessage("Handing over...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        // Storing the flag on the tribe lets onResume show the dialog again after the activity
        // comes back.
        app.getCurrentTribe().setshowMytProgressDialog(true);
    }


    /**
     * Releases depth-first: each child is released before removeAllViews, because the child count
     * drops to zero once the children are removed.
     */
    protected void releaseView(View view) {
        // Clearing the drawable callback drops the drawable's reference back to the view.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
            view.setBackground(null);
        }
        // AdapterView is skipped because its removeAllViews throws UnsupportedOperationException.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseView(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }


    /**
     * Builds a focusable popup in which accept, reject and ok each dismiss it, hides the ok
     * button, and then runs CallRequestTask with the user id.
     */
    void showCallRequestPopup(Context context, final String userId) {
        View popupView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.call_request_popup, null, false);
        final PopupWindow callPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener acceptListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPopup.dismiss();
            }
        };
        View.OnClickListener rejectListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPopup.dismiss();
            }
        };
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callPopup.dismiss();
            }
        };
        TextView acceptButton = (TextView) popupView.findViewById(R.id.accept_call);
        TextView rejectButton = (TextView) popupView.findViewById(R.id.reject_call);
        // These touch listeners return false, so taps still reach the click listeners set below.
        acceptButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        rejectButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
        TextView okButton = (TextView) popupView.findViewById(R.id.ok_btn);
        TextView userNameView = (TextView) popupView.findViewById(R.id.incoming_message_username);
        acceptButton.setOnClickListener(acceptListener);
        rejectButton.setOnClickListener(rejectListener);
        okButton.setOnClickListener(okListener);
        okButton.setVisibility(View.GONE);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.DialogTheme);
        new AlertDialog.Builder(contextThemeWrapper);
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        new CallRequestTask(this).execute(userId);
    }


    /**
     * The dialog cannot be cancelled, so OK is the only way out. It opens SignIn and finishes this
     * activity.
     */
    private void showLoginFailedDialog() {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, android.R
                .style.Theme_Holo_Light_Dialog_NoActionBar);
        new AlertDialog.Builder(contextThemeWrapper).setMessage("Login Failed. Please login again")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(TempBaseActivity.this, SignIn.class));
                        finish();
                    }
                }).setCancelable(false).show();
    }


    /**
     * Ignores the position argument and hides the keyboard attached to inputField's window, but
     * only when inputField has been set.
     */
    @Override
    public void onConfigurationChange(int position) {
        if (inputField != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);

        }
    }


    /**
     * Starts a check only when the app is registered, no update dialog has been shown and no task
     * is running. For example, after a NO_UPDATE result updateDialogShown is true and this call
     * does nothing.
     */
    void startSessionCheck() {
        if (app.isRegistered() && !updateDialogShown && sessionCheckTask == null) {
            sessionCheckTask = new UpdateTask(TempBaseActivity.this);
            // Runs on the thread pool executor, so the check does not wait behind other AsyncTasks
            // on the default serial executor.
            sessionCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    /**
     * Called from onPause, so any check in progress is stopped when the activity leaves the
     * foreground.
     */
    private void cancelSessionCheck() {
        if (sessionCheckTask != null) {
            // Passing true allows the running task's thread to be interrupted. Clearing the field
            // afterwards lets startSessionCheck create a fresh task.
            sessionCheckTask.cancel(true);
            sessionCheckTask = null;
        }
    }


    /**
     * The flag is set before the switch, so UNKNOWN and NO_UPDATE also block further checks. A
     * null argument makes the switch throw NullPointerException after the flag is already set.
     */
    void showUpdateDialog(UpdateType info) {
        Intent dialogIntent = new Intent(this, ForceUpdateDialog.class);
        Bundle bundle = new Bundle();
        updateDialogShown = true;
        switch (info) {
            // Both real update types start ForceUpdateDialog with the type passed as the
            // serializable "updateType" extra.
            case OPTIONAL_UPDATE:
                bundle.putSerializable("updateType", UpdateType.OPTIONAL_UPDATE);
                dialogIntent.putExtras(bundle);
                startActivity(dialogIntent);
                break;
            case FORCE_UPDATE:
                bundle.putSerializable("updateType", UpdateType.FORCE_UPDATE);
                dialogIntent.putExtras(bundle);
                startActivity(dialogIntent);
                break;
            case UNKNOWN:
            case NO_UPDATE:
                break;
            // Any enum constant not handled above ends here and throws IllegalStateException.
            default: throw new IllegalStateException("Invalid Update Type obtained " +
                    "during update check");
        }
    }


}
