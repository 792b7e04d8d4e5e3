/*
 * Full-screen screen for an incoming invitation to the current tribe. It shows the caller's
 * picture and name, and shows accept and end buttons according to config flags from the launching
 * intent. onCreate reads the intent extras and wires the buttons. onResume registers the cancel
 * and call-started receivers, and onPause unregisters them. startPollTask moves the screen into
 * the call state and starts a once-per-second runnable on the main looper, which runs until the
 * next pause.
 */
package belneto.nettribes.invitation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.profile.UserNameBinder;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;
import belneto.nettribes.uicontroller.TypedEvent;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class IncomingTribeRequest extends BaseActivity {

	private String callerUserId;
	private View pickCallButton;
	private View endCallButton;
	private TextView userNameView;
	/**
	 * Milliseconds when the call state began, or -1 until then. onResume only reposts the timer
	 * when this is not -1.
	 */
	private long callStartTime;
	SimpleDateFormat dateFormat;
	Handler handler;
	private Runnable timerRunnable;
	private RoundedImageView callerProfilePic;
	private SpannableString spannedText = null;
	Context appContext = null;
	private String headerTitle = null;
	private String tribeDescription = null;
	String tribeId = null;  

	LoadingDialog2 ringTimer = null;


	/**
	 * Active only while resumed. It moves the screen into the call state, just as active
	 * participants do in onResume.
	 */
	private BroadcastReceiver voiceCallStartedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			startPollTask();
		}
	};


	/**
	 * A tribe-cancelled broadcast closes the screen without firing any trigger.
	 */
	private BroadcastReceiver tribeCancelledReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log2.logAtLevel("C57LOGModule07UI_IncomingTribeRequest", "Received Tribe Cancelled",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// When checkSession returns false, none of the setup below runs.
		if(checkSession()){
			 ringTimer = new LoadingDialog2(this);
			 Bundle bundle = new Bundle();
			
			 bundle = getIntent().getExtras();
			 // These flags decide which buttons are shown and whether the timer starts at once.
			 // They must be read before any contains call below.
			 enabledFeatures  = bundle.getIntegerArrayList("configFlags");
			 backPressHandler = (UiEvent)(bundle.getSerializable("triggerOnBack"));
			 getActionBar().hide();
			 Log2.logAtLevel("C57LOGModule07UI_IncomingTribeRequest", "Incoming Tribe Request activity", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			 setContentView(R.layout.activity_incoming_tribe_request_revised);

			 // With no current tribe there is nothing to show, so the activity closes before any
			 // view is looked up.
			 if (app.getCurrentTribe() == null) {
				 finish();
				 return;
			 }
			 final TribeKind tribeType = app.getCurrentTribe().tribeType();
			 if(tribeType == TribeKind.SELFIE){
				 headerTitle = "Calling";
			 }else if(tribeType == TribeKind.PICTURE){
				 headerTitle = "Tribe";
			 }else if(tribeType == TribeKind.LIVE){
				 headerTitle = "Tribe";
			 }

			 ((TextView)findViewById(R.id.header_title)).setText(headerTitle);

			 // These three flags keep the screen on, show it over the lock screen and turn the
			 // display on, so an invitation is visible on a locked device.
			 getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			 contentView = findViewById(R.id.root_view);
			 tribeDescription = bundle.getString("tribeDesc");
			 tribeId = bundle.getString("tribeID");
			 Tribe tribe = app.getCurrentTribe();

			 // For a SELFIE tribe the caller is the first participant id; otherwise the caller and
			 // title come from the extras. The header view was already set above, so for SELFIE it
			 // still reads "Calling" after headerTitle changes.
			 if (tribe.tribeType() == TribeKind.SELFIE) {
				 callerUserId = tribe.getTribeParticipants().get(0);
				 headerTitle = "Call Xpress";
			 } else {
				 callerUserId = bundle.getString("userID");
				 headerTitle = bundle.getString("tribeTitle");
			 }

			 callerProfilePic = (RoundedImageView)findViewById(R.id.callers_profile_pic);
			 callerProfilePic.setBorderWidth(0.25f);
			 appContext=getApplicationContext();

			 userNameView = (TextView) findViewById(R.id.user_name);
			 pickCallButton = findViewById(R.id.pick_call);
			 endCallButton = findViewById(R.id.end_call);
			 dateFormat = new SimpleDateFormat("hh:mm:ss");
			 // Does nothing but repost itself 1000 ms later, so once posted it repeats until
			 // onPause removes it.
			 timerRunnable = new Runnable() {
				 @Override
				 public void run() {
					 // reschedules itself every second
					 handler.postDelayed(this, 1000);
				 }
			 };

			 handler = new Handler(Looper.getMainLooper());
			 // -1 marks the call as not started. Flag 2029 replaces it with the current time and
			 // starts the timer at once.
			 callStartTime = -1;
			 // config flag 2029: start the timer right away
			 if (enabledFeatures.contains(2029)) {
						callStartTime = System.currentTimeMillis();
						handler.post(timerRunnable);
			 }
			 app.getFullPicture().display(callerUserId, callerProfilePic);
			 UserNameBinder nameBinder = new UserNameBinder();
			 nameBinder.bind(userNameView, callerUserId);
			 

			 getTribeId();
			 final TextView tribeNameTxt = (TextView)findViewById(R.id.tribe_type);
			 if(tribeType == TribeKind.SELFIE){
				 tribeNameTxt.setText("Call Xpress");
			 }else if(tribeType == TribeKind.PICTURE){
				 tribeNameTxt.setText("Tribe");
			 }else if(tribeType == TribeKind.LIVE){
				 tribeNameTxt.setText("Tribe");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		// The handler only exists when onCreate's session check passed.
		if (handler != null) {
			handler.removeCallbacks(timerRunnable);
		}
		// These pair with the registrations in onResume, so each receiver is added once per resume
		// and removed once per pause.
		unregisterReceiver(tribeCancelledReceiver);
		unregisterReceiver(voiceCallStartedReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (contentView != null) {
			contentView.setBackground(null);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Senders must hold the app's broadcast permission for either receiver to get their
		// broadcasts.
		registerReceiver(tribeCancelledReceiver, new IntentFilter("belneto.nettribes.TRIBE_CANCELLED"), getString(R.string.app_broadcast_permission), null);
		registerReceiver(voiceCallStartedReceiver, new IntentFilter("belneto.nettribes.VOICE_CALL_STARTED"), getString(R.string.app_broadcast_permission), null);

		final Tribe tribe = app.getCurrentTribe();
		if ((null == tribe) || (tribe.isCancelled())) {
			finish();
		} else {
			int numPartcipants = tribe.numActiveParticipants();
			// With, say, 2 active participants the call is already under way, so the screen goes
			// straight to the call state. With 0, the timer is reposted only if it was started
			// before. removeCallbacks runs first so only one chain of posts exists.
			if (numPartcipants > 0) {
				startPollTask();
			} else if (handler != null && -1 != callStartTime) {
				handler.removeCallbacks(timerRunnable);
				handler.post(timerRunnable);
			}
		}
	}

	/**
	 * super is not called, so Back only logs and the screen stays open.
	 */
	@Override
	public void onBackPressed() {
		Log2.logAtLevel("C57LOGModule07UI_IncomingTribeRequest", "NOT Triggering Event: onBack for " + this,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	/**
	 * Returns nothing. It shows and wires the accept and end buttons according to flags 2027, 2026
	 * and 2028.
	 */
	public void getTribeId() {
		// config flag 2027: accept button
		if(enabledFeatures.contains(2027)) {
			pickCallButton.setVisibility(View.VISIBLE);
			pickCallButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Accept cancels the notification, fires JOIN_TRIBE, shows a joining message
					// and logs "accept". The activity stays open.
					Utils.cancelNotification(appContext, NotificationIds.INCOMING_TRIBE);
					app.getSessionManager().fireTrigger(UiEvent.JOIN_TRIBE);
					if(ringTimer != null)
					{
						ringTimer.showMessage(IncomingTribeRequest.this, "", "Joining tribe..");
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("response", "accept");
					FlurryAgent.logEvent("TwIncomingRequest", map);
					FlurryUtils.logEventDebug("TwIncomingRequest", map);
					Log2.logAtLevel("C57LOGModule07UI_IncomingTribeRequest", "Triggered tribeRequestAccepted", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				}
			});
		}

		// config flag 2026: reject button
		if(enabledFeatures.contains(2026)) {
			endCallButton.setVisibility(View.VISIBLE);
			endCallButton.setOnClickListener(new View.OnClickListener()
			{ 
				public void onClick(View v)
				{
					// Only the notification cancel and the reject trigger are inside the try. If
					// they throw, the stack trace is printed and the click still logs and closes
					// the screen.
					try {
						Utils.cancelNotification(appContext, NotificationIds.INCOMING_TRIBE);
						TypedEvent event = new TypedEvent(UiEvent.REJECT_INVITE, String.class);
						app.getSessionManager().fireTriggerWithArg(event,tribeId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("response", "reject");
					FlurryAgent.logEvent("TwIncomingRequest", map);
					FlurryUtils.logEventDebug("TwIncomingRequest", map);

					Log2.logAtLevel("C57LOGModule07UI_IncomingTribeRequest", "Triggered tribeRequestRejected", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
					finish();
				}
			});
		}

		// config flag 2028: the end button hangs up the tribe
		if (enabledFeatures.contains(2028)) {
			endCallButton.setVisibility(View.VISIBLE);
			endCallButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
				}
			});
		}
	}

	/**
	 * Dismisses the ring dialog, hides accept, makes the end button fire END_TRIBE and restarts
	 * the timer chain. It can be called repeatedly, from onResume and from the broadcast, without
	 * resetting the first start time or doubling the timer.
	 */
	final void startPollTask() {
		if(ringTimer != null) {
			ringTimer.cancel();
		}
		pickCallButton.setVisibility(View.GONE);
		endCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
			}
		});
		if (-1 == callStartTime) {
			callStartTime = System.currentTimeMillis();
		}
		handler.removeCallbacks(timerRunnable);
		handler.post(timerRunnable);
	}

}
