/*
 * Runs the screen for a voice tribe call. onCreate reads "configFlags" and "triggerOnBack" from
 * the start intent, sets up the header, the elapsed-time timer and the call controls, then locks
 * the device if its admin component is active. onResume fills the three participant slots and
 * their popup menu, registers the proximity listener and a call-started receiver, and onPause
 * unregisters both. Once a call is running, initChatList shows the tribe's messages and the mute
 * button. User actions go out as UiEvent triggers through the session manager.
 */
package belneto.nettribes.voicetribe;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TriggerWithArgs;
import belneto.nettribes.uicontroller.TypedEvent;
import iml.tribeway.R;
import belneto.nettribes.UI.utils.MenuItem2;
import belneto.nettribes.UI.utils.PopupMenu2;
import belneto.nettribes.UI.utils.TextView_Roboto_Black;
import belneto.nettribes.UI.utils.TypefacedAbsolutesizeSpan;
import belneto.nettribes.UI.utils.showGalleryGridOrBack;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.ChatMessageAdapter;
import belneto.nettribes.messages.ConversationMembers;
import belneto.nettribes.profile.UserNameBinder;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeBaseActivity;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.nettribes.wall.Home;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VoiceTribeBaseActivity extends TribeBaseActivity  implements SensorEventListener{
	
	/**
	 * Checked for null before use because a device may have no proximity sensor, in which case
	 * getDefaultSensor gives null and onResume skips registration.
	 */
	private SensorManager sensorManager;
	private Sensor sensor;
	private ImageView groupChatIcon = null;
	private Tribe currentTribe = null;
	
	/**
	 * Shared by the cancel button, the end-tribe layout and the end-call text, so all three end
	 * the tribe the same way.
	 */
	private final OnClickListener controlClickListener = new OnClickListener() {

		public void onClick(View v) {
				Log2.logAtLevel("C57LOGModule07UI_VoiceTribeBase", "Ending Tribe", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
					
		}
		
	};
	
	private final OnClickListener groupChatClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
		
			// Both lists are passed empty; the conversation is identified by the tribe ID alone,
			// and launchHome is false.
			ArrayList<String> admins = new ArrayList<String>();
			ArrayList<String> members = new ArrayList<String>();
			// This local shadows the currentTribe field and is fetched again on each tap.
			Tribe currentTribe = app.getCurrentTribe();
			ConversationMembers convMembers = new ConversationMembers(members, admins, currentTribe.getTribeID());
			
			try {
				
				Boolean launchHome = false;
				
				TriggerWithArgs<ConversationMembers, Boolean> showGroupChat = 
						new TriggerWithArgs<ConversationMembers, Boolean>(UiEvent.SHOW_GROUP_CHAT, ConversationMembers.class, Boolean.class);
				app.getSessionManager().fireTriggerWithArgs(showGroupChat, convMembers, launchHome);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};
	
	SimpleDateFormat timeFormat;
	protected TextView timerText;
	protected Runnable timerTask;
	protected Handler handler;
	/**
	 * Stays -1 unless flag 2029 starts the timer.
	 */
	protected long startTime;
	protected ImageView cancelButton;
	View actionbarLayout;
	View bottomMenu;
	protected View endTribeLayout;
	protected View muteTribeLayout;
	protected View speakerLayout;
	PopupMenu2 popupMenu;
	protected boolean inCall;
	/**
	 * Starts true; it holds the value the next speaker tap will pass to setLoudSpeakerStatus.
	 */
	boolean speakerOn=true;
	Tribe tribe;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
	    Bundle activityArgs = new Bundle();
	    Intent startIntent = getIntent();
	    // The start intent must carry extras holding a "configFlags" list, because
	    // configFlags.contains is called below without a null check.
	    activityArgs = startIntent.getExtras();
	    
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
		configFlags = activityArgs.getIntegerArrayList("configFlags");
		triggerOnBack = (UiEvent)activityArgs.getSerializable("triggerOnBack");

		SpannableString s = new SpannableString("tribeway");
		// Converts 22 dp to whole pixels for the current screen density before building the title
		// span over the whole "tribeway" text.
		int titleSize =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22,
				getResources().getDisplayMetrics());

		TypefacedAbsolutesizeSpan mTypefacedSpan1 = new TypefacedAbsolutesizeSpan(titleSize, this,"aharoni.ttf");
		s.setSpan(mTypefacedSpan1, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		getActionBar().hide();
		setContentView(R.layout.voice_tribe_home);   
		rootView = findViewById(R.id.root_view);  
		// Keeps the screen from timing out while the call screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
		((TextView)findViewById(R.id.header_title)).setText(s);
		
		tribe = app.getCurrentTribe();
		ImageView userIcon = (ImageView) findViewById(R.id.home_user_icon);
		TextView userName = (TextView) findViewById(R.id.home_user_name);
		String userID = app.getSelfId();
		
		
		
		app.getDefaultPicture().display(app.getSelfId(), userIcon);
		UserNameBinder unb = new UserNameBinder();
		unb.bind(userName, userID);
		
		actionbarLayout = findViewById(R.id.actionbar_layout);
		bottomMenu = findViewById(R.id.bottom_menu);

		timeFormat = new SimpleDateFormat("hh:mm:ss");
		timerText = (TextView) findViewById(R.id.timer_text);
		
		
		findViewById(R.id.save_playlist_icon).setVisibility(View.GONE);
		findViewById(R.id.music_refresh_icon).setVisibility(View.GONE);
		

		// Each run computes the time since startTime, shows it, and posts itself again 1000 ms
		// later; for example, a startTime 65000 ms ago passes 65000 to Utils.formatElapsedTime. It
		// keeps rescheduling until onDestroy removes it.
		timerTask = new Runnable() {
			@Override
			public void run() {
				long elapsedTime = System.currentTimeMillis() - startTime;
				timerText.setText(Utils.formatElapsedTime(elapsedTime));
				handler.postDelayed(this, 1000);
			}
		};

		// The runnable reads the handler field when it runs, so the field must be set before the
		// first post below.
		handler = new Handler(Looper.getMainLooper());
		
		startTime = -1;

		// The timer runs only when flag 2029 is present; otherwise timerText is never updated.
		if(configFlags.contains(2029))	{
			startTime = System.currentTimeMillis();
			handler.post(timerTask);
		}
		
		cancelButton = (ImageView) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(controlClickListener);

		endTribeLayout = findViewById(R.id.end_tribe_layout);
		muteTribeLayout = findViewById(R.id.mute_tribe_layout);
		speakerLayout = findViewById(R.id.speaker_layout);
		endTribeLayout.setOnClickListener(controlClickListener);
		muteTribeText = (TextView) findViewById(R.id.mute_tribe);
		speakerOnOffText = (TextView) findViewById(R.id.speaker_on_off);
		TextView_Roboto_Black endCall = (TextView_Roboto_Black) findViewById(R.id.end_call);
		endCall.setAlpha(0.50f*255);
		endCall.setOnClickListener(controlClickListener);
		findViewById(R.id.image_slideshow).setVisibility(View.GONE);
		findViewById(R.id.btn_request_myTurn).setVisibility(View.GONE);
		findViewById(R.id.btn_revoke_myTurn).setVisibility(View.GONE);
		findViewById(R.id.SaveImage).setVisibility(View.GONE);

		groupChatIcon = (ImageView) findViewById(R.id.group_chat);
		groupChatIcon.setOnClickListener(groupChatClickListener);
		// Without telephony the speaker label is dimmed and no listener is attached, so tapping it
		// does nothing.
		if (!app.hasTelephony()) {
			speakerOnOffText.setAlpha(0.3f);
		}
		else
		{
			 speakerLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					{
						// The label shows the mode the next tap will switch to. Starting from
						// speakerOn true, the first tap shows "Earpiece", passes true and flips to
						// false; the second shows "Speaker", passes false and flips back.
						if (speakerOn) {
							speakerOnOffText.setText("Earpiece");
						} else {
							speakerOnOffText.setText("Speaker");
						}

						tribe.setLoudSpeakerStatus(speakerOn);
						speakerOn = !speakerOn;
					}

				}
			});

		}
		
		 findViewById(R.id.music_player_bottom_end_tribe).setOnClickListener(bottomEndTribeListener);
		 bottomMuteButton = (ImageView)findViewById(R.id.music_player_bottom_mute_unmute);

		// The tap only resets the chat icon's image.
		findViewById(R.id.chat_icon).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				  ((ImageView)findViewById(R.id.chat_icon)).setImageResource(R.drawable.ab_chat_icon);
					
				}
			});
		 
		 findViewById(R.id.menu_icon).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				  
					
				}
			});


		currentTribe = app.getCurrentTribe();
		addContactsButton = (ImageView) findViewById(R.id.add_contacts);

		// Hides add-contacts when the tribe has exactly three participant details. The flag 1009
		// check below runs afterwards, so it wins and shows the button with its listener.
		if(currentTribe!=null)
		{
			if(currentTribe.getTribeParticipantDetails().size()==3)
					addContactsButton.setVisibility(View.GONE);
		}
		
		if (configFlags.contains(1009))
		{
			addContactsButton.setVisibility(View.VISIBLE);
			addContactsButton.setOnClickListener(addContactsListener);
		}
		
		// Runs after every view is bound and before initTribeViews.
		lockScreen();
		initTribeViews();
	}
	
	
	private void lockScreen() {

	    // Passes the application context rather than the activity.
	    lockDevice(getApplicationContext());

	}

	// Locks the device right away when this app is a registered device admin
	static void lockDevice(Context context) {

	    DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(
	            Context.DEVICE_POLICY_SERVICE);

	    boolean active = dpm.isAdminActive(new ComponentName(context, ScreenOffAdminReceiver.class));
	    if (active) {
	        dpm.lockNow();
	    }
	   
	}
	
	
	/**
	 * Binds exactly three client slots. Extra participants get no slot, and slots past the
	 * participant count keep a null tag.
	 */
	public void initClientViews()
	{
		clientButtons = new ImageView[]{(ImageView) findViewById(R.id.btn_client1) ,
				(ImageView) findViewById(R.id.btn_client2),(ImageView) findViewById(R.id.btn_client3)};
		
		clientProgressBars = new ProgressBar[]
		{(ProgressBar) findViewById(R.id.progress_dialog_client1)
		,(ProgressBar) findViewById(R.id.progress_dialog_client2),
			(ProgressBar) findViewById(R.id.progress_dialog_client3)};

		 
		meButton = (ImageView) findViewById(R.id.btn_me);		
		// Tagged with the user's own ID, like the client buttons, which carry participant IDs.
		meButton.setTag(app.getSelfId());
		app.getDefaultPicture().display(app.getSelfId(), meButton);	
		
		clientLayouts = new RelativeLayout[]{(RelativeLayout) findViewById(R.id.rl_btn_client1) ,
				(RelativeLayout) findViewById(R.id.rl_btn_client2),(RelativeLayout) findViewById(R.id.rl_btn_client3)};
		
		meLayout = (RelativeLayout) findViewById(R.id.rl_btn_me);
		
		List<String> participants = app.getCurrentTribe().getTribeParticipants();
		for(int i=0;i<clientButtons.length;i++)
		{
			// Participant i sits in slot i, its button tagged with the user ID.
			if(i < participants.size())
				clientButtons[i].setTag(participants.get(i));
			
			// A final copy of i, so each listener reads its own slot.
			final int position = i;
			clientButtons[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An untagged slot yields the string "null", because ""+(String)null gives
					// "null".
					selectedUserId = ""+(String) clientButtons[position].getTag();
					popupMenu.show(v);
				}
			});
		}

		// Rebuilt on every onResume, because initClientViews runs from there.
		initPopupMenu();
	}
	
	private void initPopupMenu()
	{
		MenuItem2 friendsItem = new MenuItem2(5,"Friends",null);
		MenuItem2 messageItem = new MenuItem2(6,"Message",null);
		MenuItem2 viewProfileItem = new MenuItem2(7,"View profile",null);  
		MenuItem2 dropUserItem = new MenuItem2(8,"Drop User",null);
		
		popupMenu = new PopupMenu2(app, 1, false);
		popupMenu.addItem(messageItem);
		popupMenu.addItem(viewProfileItem);
		Tribe tribe = app.getCurrentTribe();
		// Drop User is offered only when the current tribe is a TribeHost.
		if(tribe!=null && tribe instanceof TribeHost)
			popupMenu.addItem(dropUserItem);
		
		popupMenu.setOnItemClickListener(new showGalleryGridOrBack() {
		
			@Override
			public void onItemClick(PopupMenu2 menu, int index, int item) {
				// The menu is dismissed before handling, whichever item was chosen.
				popupMenu.dismiss();
				
				// Matches the ids given to the MenuItem2 objects above: 6 message, 7 view profile,
				// 8 drop user.
				switch(item)
				{
					case 6:
					{
						try {
							
							String userId = selectedUserId; 

							Boolean launchHome = false;
							ArrayList<Integer> configFlags = new ArrayList<Integer>();
							// Opens a one-to-one conversation with the selected user, with empty
							// activity flags and no Home launch on back.
							ConversationInputParams convParams = new ConversationInputParams(userId);
							convParams.setLaunchHomeOnBack(launchHome);
							convParams.setActivityFlags(configFlags);
													
							TypedEvent<ConversationInputParams> showMessageEvent = 
									new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class);

							app.getSessionManager().fireTriggerWithArg(showMessageEvent, convParams);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						break;
					}
					
					case 7:
					{
						try {
							TypedEvent<String> showProfileEvent = 
									new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);					
							// Passes the selected user's ID as the profile argument.
							app.getSessionManager().fireTriggerWithArg(showProfileEvent, selectedUserId);
																
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					}
					case 8 : 
						
					
						// Disables only the first slot whose tag matches the selected ID; the null
						// checks skip slots that have no participant.
						for(int i=0;i<clientButtons.length;i++)
						{
							if(clientButtons[i]!=null && clientButtons[i].getTag()!=null && selectedUserId.equals(clientButtons[i].getTag().toString()))
							{
								clientButtons[i].setEnabled(false);
								break;
							}
							
						}

												
						Log2.logAtLevel("C57LOGModule07UI_VoiceTribeBase", "DropUser: "+selectedUserId,
								LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
						Tribe tribe = app.getCurrentTribe();
						// Removal goes to whatever tribe is current now, not to the one captured
						// when the menu was built.
						tribe.removeUser(selectedUserId);
					
						break;
				}				
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the sensor and receiver registrations made in onResume, so each pause matches one
		// resume.
		if(sensorManager!=null)
		sensorManager.unregisterListener(this);
		unregisterReceiver(callStartedReceiver);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer from posting itself again after the activity is gone.
		handler.removeCallbacks(timerTask);
		super.onDestroy();
	}
	
	/**
	 * A call-started broadcast switches the screen into call mode through initChatList.
	 */
	private BroadcastReceiver callStartedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			initChatList();
		}

	};
	
	@Override
	public void loadTribeData() {
		super.loadTribeData();
		// Reloads participants after the base class has loaded its tribe data.
		new TribeParticipantsLoader(this).execute();
	}

	
	public void initChatList()
	{
		// Prepares the conversation for the current tribe and opens a message cursor over it.
		tribeId = app.getCurrentTribe().getTribeID();
		chatDatabase.prepareConversation(tribeId);
		messageCursor = chatDatabase.getMessageCursor(tribeId);
		
		// Normal transcript mode with stack-from-bottom keeps the newest messages at the bottom
		// and scrolls to them when the list is already at the end.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		messageList.setStackFromBottom(true);
		// A new adapter is built on each call; this can run both from onResume and from the
		// broadcast.
		messageAdapter = new ChatMessageAdapter(this,messageCursor,null);
		messageList.setAdapter(messageAdapter);
		bottomMuteButton.setVisibility(View.VISIBLE);
		// onResume reads this flag to decide whether the mute button stays visible.
		inCall = true;
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reloads the participants after a configuration change, since the activity is not
		// recreated here.
		new TribeParticipantsLoader(this).execute();	
	}
	
    @SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		
    	// The slots and the popup menu are bound before super.onResume runs.
    	initClientViews();
		super.onResume();
		
		// When the call already has active participants, the chat list is set up at once instead
		// of waiting for the broadcast.
		if(app.getCurrentTribe().numActiveParticipants()>0)
		{
			initChatList();
		}
		if(sensorManager!=null && sensor!=null)
		{
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
		// Only broadcasts from senders holding the app's broadcast permission reach this receiver.
		registerReceiver(callStartedReceiver, new IntentFilter(
				"belneto.nettribes.VOICE_CALL_STARTED"), getString(R.string.app_broadcast_permission), null);
		// Opens Home for the user's own ID with an empty configFlags list.
		findViewById(R.id.rel_tribe).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String userId = app.getSelfId();
					ArrayList<Integer> homeFlags = new ArrayList<Integer>();
					Bundle userArgs = new Bundle();
					userArgs.putString("userID", userId);
					if (userArgs == null || homeFlags == null) {
						throw new NullPointerException();
					}
					Bundle homeArgs = new Bundle();
					homeArgs.putIntegerArrayList("configFlags", homeFlags);
					homeArgs.putAll(userArgs);
					Intent homeIntent = new Intent(VoiceTribeBaseActivity.this, Home.class);
					homeIntent.putExtras(homeArgs);
					startActivity(homeIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
		// Mute button visibility follows inCall, so it reappears on resume only once a call has
		// started.
		if(inCall)
			bottomMuteButton.setVisibility(View.VISIBLE);
		else
			bottomMuteButton.setVisibility(View.GONE);
		}
    
    
    /**
     * Walks depth first through every descendant; the group passed in is not changed itself.
     */
    public static void setViewGroupEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View view = group.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) view, enabled);
            }
        }
    }

    @SuppressWarnings("deprecation")
	public void onSensorChanged(SensorEvent event) {
 
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Only a reading of exactly 0 counts as near. Near drops the brightness to 0 and
            // disables every view under the root's parent, so touches against the face do nothing;
            // any other reading restores the default brightness and enables them again.
            if ((event.values[0] == 0.0)) {
                params.screenBrightness= 0;
                getWindow().setAttributes(params);
                setViewGroupEnabled((ViewGroup)findViewById(R.id.root_view).getParent(), false);
            	Log2.logDebug("onSensorChanged", "NEAR");

            }
            else
            {
                params.screenBrightness= android.view.WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                getWindow().setAttributes(params);
                setViewGroupEnabled((ViewGroup)findViewById(R.id.root_view).getParent(), true);
                Log2.logDebug("onSensorChanged", "FAR");

            }       
    }
	
    /**
     * Accuracy changes are ignored.
     */
    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
}
