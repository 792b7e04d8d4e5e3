/*
 * Routes the app's screen flow through a stateless4j state machine with five states: SIGNED_OUT,
 * OUTSIDE_TRIBE, INITIATING_TRIBE, TRIBE_TRANSITION and IN_TRIBE. It starts in SIGNED_OUT. Callers
 * fire UiEvent values through the fire methods, and the machine then moves to a state or re-enters
 * it. On entry it runs the action that one of five handler objects, built with this controller,
 * supplies for that event and state. Incoming tribe sessions take a second path: a start method
 * builds the client for that tribe kind, makes it the app's current tribe and picks the handler
 * configs. Except for voice, it also shows an invitation screen and notification. The controller
 * keeps the state the handlers share, and the constructor must build the callback, then the
 * handlers, then the machine configuration, in that order.
 */
package belneto.nettribes.uicontroller;

import static belneto.nettribes.uicontroller.TribeState2.*;
import static belneto.nettribes.uicontroller.UiEvent.*;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import iml.tribeway.R;

import com.github.oxo42.stateless4j.StateMachine;
import com.github.oxo42.stateless4j.triggers.TriggerWithParameters1;
import com.github.oxo42.stateless4j.triggers.TriggerWithParameters2;

import jalvivan.nettribes.api.ReadyListener;
import jalvivan.nettribes.api.model.ReTribeInfo;

import belneto.nettribes.chaton.MessageParticipants;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.LockableSelection;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.i.SelectionModel;
import belneto.nettribes.invitation.IncomingTribeRequest;
import belneto.nettribes.livetribe.LiveClientConfig;
import belneto.nettribes.livetribe.LiveHostExtendedConfig;
import belneto.nettribes.livetribe.LiveTribeClient;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.messages.ConversationMembers;
import belneto.nettribes.musictribe.MusicTribeMenuConfig;
import belneto.nettribes.picturetribe.PictureReceiverConfig;
import belneto.nettribes.picturetribe.PictureShareExtendedConfig;
import belneto.nettribes.picturetribe.PictureTribeClient;
import belneto.nettribes.selfie.SelfieTribeClient;
import belneto.nettribes.selfie.SelfieTribeConfig;
import belneto.nettribes.tribe.InTribeResumeReceiver;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeCallback;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeSession;
import belneto.nettribes.tribe.failure.PlaylistPostData;
import belneto.nettribes.utils.Utils;
import belneto.nettribes.voicetribe.VoiceTribeClient;
import belneto.nettribes.voicetribe.VoiceTribeClientActivity;
import belneto.nettribes.voicetribe.VoiceTribeClientConfig;
import belneto.nettribes.voicetribe.VoiceTribeExtras;

import java.util.ArrayList;

/**
 * One controller serves the whole application; it passes itself into each handler and into the
 * QClosure callback, so those objects call back into it.
 */
public class UIController implements ReadyListener {
	/**
	 * Package-private so the handlers in this package can reach the application; it is also the
	 * Context for every intent, PendingIntent, notification and system service used here.
	 */
	NApplication app;
	private SignedOutController signedOutHandler;
	private TribeUiController inTribeHandler;
	private TribeInitiationController tribeTransitionHandler;
	private OutsideTribeHandler outsideTribeHandler;
	private InitiatingTribeHandler initiatingTribeHandler;
	/**
	 * The tribe-kind config chosen by the start methods for the session being joined;
	 * package-private and also exposed by getter and setter. Cleared by reset.
	 */
	UiController activeTribeHandler;
	/**
	 * Set alongside the active config by the picture and live start methods only; the music,
	 * selfie and voice starts leave whatever value it already had.
	 */
	private UiController pendingTribeHandler;
	/**
	 * Created in SIGNED_OUT by initHandlers and configured right after it; every fire method and
	 * checkTrigger goes through this one machine.
	 */
	private StateMachine<TribeState2, UiEvent> stateMachine;
	/**
	 * Starts false in the constructor; isPaused and isAppInForeground both read this single flag
	 * and always return opposite values.
	 */
	private boolean paused;
	/**
	 * Built once in the constructor and handed to every tribe client the start methods create, so
	 * all clients report through the same object.
	 */
	private TribeCallback tribeCallback;
	/**
	 * Package-private; the same object is returned as a MutableSelection by getContentSourceView
	 * and as a LockableSelection by getContentSource.
	 */
	LockableSelection<GalleryImage> contentSource;
	private LockableSelection<GalleryImage> pictureSource;
	private LockableSelection<GalleryImage> galleryUpdateSource;
	/**
	 * Final and cleared in place by reset. Duplicates are allowed because addSession does no
	 * check.
	 */
	private final ArrayList<TribeSession> sessions = new ArrayList<TribeSession>();
	private VoiceTribeExtras voiceTribeExtras;
	private boolean connectivityCheckRequired;

	public UIController(NApplication app){
		this.app = app;
		// Each of the three selections gets its own SelectionModel instance, so changing one never
		// affects the other two.
		contentSource = new SelectionModel<GalleryImage>();
		pictureSource = new SelectionModel<GalleryImage>();
		galleryUpdateSource = new SelectionModel<GalleryImage>();
		paused = false;
		// Built before the handlers and the state machine, so it already exists when a handler or
		// a start method asks for it.
		tribeCallback = new QClosure(this);
		// initHandlers must run before configureStateMachine: it creates the machine, and
		// configuration reads the action fields of the handlers it creates. In the reverse order
		// both would still be null.
		initHandlers();
		configureStateMachine();
	}
	
	public void setPaused(boolean paused){
		this.paused = paused;
		
	}
	public boolean isPaused(){
		return paused;
	}

	/**
	 * True while a screen of the app is in front (not paused).
	 */
	public boolean isAppInForeground(){
		return !paused;
	}

	/**
	 * Package-private so handlers can query or fire on the machine directly; doing so skips the
	 * checkTrigger report and the exception logging of the fire methods.
	 */
	StateMachine<TribeState2, UiEvent> getStateMachine(){
		return stateMachine;
	}

	/**
	 * Incoming tribe sessions handed to the controller and not yet started or dropped.
	 */
	public void addSession(TribeSession session){
		// No duplicate check, so a session added twice is held twice.
		sessions.add(session);
	}

	public void removeSession(TribeSession session){
		// ArrayList.remove drops only the first equal entry; removing a session that was never
		// added changes nothing.
		sessions.remove(session);
	}

	/**
	 * Drops the tribe handlers, pending sessions and voice tribe extras, so the next tribe starts
	 * from a clean controller.
	 */
	public void reset(){
		// Only the fields below change; the machine's current state, the pause flag, the app's
		// current tribe and the three selections stay as they were.
		activeTribeHandler = null;
		pendingTribeHandler = null;
		sessions.clear();
		voiceTribeExtras = null;
	}

	/**
	 * Marks that the network should be checked again before the next screen relies on it (set
	 * when the sign-in screen resumes).
	 */
	public void setConnectivityCheckRequired(boolean required){
		this.connectivityCheckRequired = required;
	}

	/**
	 * Logs each report of the pictures sent to the peers of a running tribe.
	 */
	public void logWhenPlaySentPeers(NApplication app, Tribe tribe){
		// A null tribe is logged as null rather than dereferenced.
		Log2.logAtLevel("C57LOGModule10UIController", "Play sent to peers, tribe: " + (null == tribe ? null : tribe.tribeType()), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	public void setVoiceTribeExtras(VoiceTribeExtras extras){
		this.voiceTribeExtras = extras;
	}
	
	/**
	 * Posts or replaces the ongoing-tribe notification. tribe must be non-null: null fails the
	 * instanceof test and is then dereferenced in the else branch. A TribeHost shows the fixed
	 * text Ongoing; any other tribe shows its participant list.
	 */
	public void showTribeNotification(Tribe tribe){
		String tribeParticipants = "";
		if(tribe instanceof TribeHost)
			tribeParticipants = "Ongoing";
		else{
			 TribeInfo2 tribeInfo = tribe.getmTribeInfo();
			 
			 String tribeHost = "";
			 
			 tribeHost = tribeInfo.getHostName();
			 
			 tribeParticipants = "Host: ";
			 // Builds "Host: " followed by the participants' display names joined by commas, with
			 // no trailing comma; a null name takes the app's default user name. Example: names x,
			 // null, y with default d give Host: x,d,y.
			 for(int index = 0; index < tribe.getTribeParticipantDetails().size() ; index++){
				 tribeParticipants = tribeParticipants +( tribe.getTribeParticipantDetails().get(index).getDisplayName() == null? app.getMiscSettings().getDefaultUserName() : tribe.getTribeParticipantDetails().get(index).getDisplayName());
				 if(index != tribe.getTribeParticipantDetails().size() -1){
					 tribeParticipants = tribeParticipants + ",";
				 }
			 }
		}
		// Tapping the notification broadcasts to InTribeResumeReceiver instead of opening a
		// screen. Request code 0 with FLAG_UPDATE_CURRENT means each call reuses the same
		// PendingIntent and replaces its extras.
		Intent intent = new Intent(app, InTribeResumeReceiver.class);
		PendingIntent in = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		NotificationManager mNotificationManager = 
			    (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only SELFIE gets its own title; PICTURE, LIVE and any other kind all keep Tribe.
		String tribeType = "Tribe";
		if(tribe.tribeType() == TribeKind.SELFIE){
			tribeType = "Call Xpress";
		}else if(tribe.tribeType() == TribeKind.PICTURE){
			tribeType = "Tribe";
		}else if(tribe.tribeType() == TribeKind.LIVE){
			tribeType = "Tribe";
		}
		// Ongoing and not auto-cancelled, so it stays until cancelled by its ID, as
		// clearTribeNotifications does; the light flashes white, 1000 ms on and 1000 ms off.
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(app)
		.setSmallIcon(R.drawable.app_icon)
		        .setContentTitle(tribeType)
		        .setContentText(tribeParticipants)
		        .setContentIntent(in)
		         .setLights(Color.WHITE, 1000, 1000)
		         .setOngoing(true)
		         .setAutoCancel(false);
		// The fixed ONGOING_TRIBE ID makes a repeat call replace the earlier notification instead
		// of adding a second one.
		mNotificationManager.notify(
		        NotificationIds.ONGOING_TRIBE,
		        mBuilder.build());
		
		
	}
	
	/**
	 * Cancels only these three IDs; the alert, update, reminder and result notifications that
	 * showIncomingTribeNotification cancels are left alone here.
	 */
	public void clearTribeNotifications(){
		Utils.cancelNotification(app, NotificationIds.ONGOING_TRIBE);
		Utils.cancelNotification(app, NotificationIds.TRIBE_STATUS);
		Utils.cancelNotification(app, NotificationIds.INCOMING_TRIBE_INVITE);
	}

	/**
	 * Fires an event that takes no argument. checkTrigger only reports an event the current state
	 * does not permit; the fire is still attempted, and any exception from it, including
	 * stateless4j's rejection of an unpermitted event, is logged and swallowed, so callers never
	 * see a failure. Events whose entry action takes arguments must use the typed variants below
	 * so the action receives them.
	 */
	public void fireTrigger(UiEvent trigger){
		checkTrigger(trigger);
		try {
			stateMachine.fire(trigger);
		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController", "Trigger Fire Failed: " + trigger, LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	/**
	 * Same reporting and logging as fireTrigger; arg is passed to the one-argument entry action
	 * registered for this event in the state being entered.
	 */
	public <T> void fireTriggerWithArg(TriggerWithParameters1<T, TribeState2, UiEvent> event, T arg){
		checkTrigger(event.getTrigger());
		try {
			stateMachine.fire(event, arg);
		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController","Trigger Fire Failed: "+ event.getTrigger(), LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	/**
	 * Two-argument form for SHOW_TRIBE_DETAILS, APP_HOME_TRIBE_END and SHOW_SEARCH_CONTACTS; both
	 * values reach the entry action in the order given.
	 */
	public <T,K> void fireTriggerWithArgs(TriggerWithParameters2<T,K, TribeState2, UiEvent> event, T arg1,K arg2){
		checkTrigger(event.getTrigger());
		try {
			stateMachine.fire(event, arg1, arg2);
		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController","Trigger Fire Failed: "+ event.getTrigger(), LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	/**
	 * Launches with an empty config list and no extra intent flags beyond the NEW_TASK that
	 * launchActivityWithExtras always adds.
	 */
	public void launchActivity(Class<?> activityNameClass, Bundle extras){
		launchActivityWithExtras(activityNameClass,new ArrayList<Integer>() , 0, extras);
	}
	
	/**
	 * Launches with an empty extras bundle, so the screen receives only the config list.
	 */
	public void launchActivity(Class<?> activityNameClass,ArrayList<Integer> configFlags,int flags ){
		launchActivityWithExtras(activityNameClass, configFlags,flags, new Bundle());
	}
	
	/**
	 * Every launch goes through here. The config list is stored under configFlags and the caller's
	 * extras are merged after it, so an extras entry with that same key would replace the list. A
	 * null class already fails in the log line; a null list or null bundle reaches the explicit
	 * throw.
	 */
	public void launchActivityWithExtras(Class<?> activityNameClass,ArrayList<Integer> configFlags,int flags, Bundle extras){
		Log2.logAtLevel("C57LOGModule10UIController", "Launching Activity: " + activityNameClass.getCanonicalName(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if(extras == null || configFlags == null || activityNameClass == null){
			throw new NullPointerException();
		}
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("configFlags", configFlags);
		bundle.putAll(extras);
		Intent intent = new Intent(app, activityNameClass);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is always added because the Context is the application, not an
        // Activity, and Android needs a new-task flag to start an activity from there; caller
        // flags such as CLEAR_TOP are ORed in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|flags);
        app.startActivity(intent);
	}
	
	public void pauseTribe(){
		// Does nothing when no tribe is current; otherwise it pauses the tribe first and then
		// detaches it from the app.
		Tribe ril = app.getCurrentTribe();
		if(ril != null){
			ril.pause();
			app.clearCurrentTribe();
		}
	}

	UiController getActiveTribeHandler() {
		return activeTribeHandler;
	}
	
	UiController getPendingTribeHandler() {
		return pendingTribeHandler;
	}
	
	void setActiveTribeHandler(UiController activeTribeHandler) {
		this.activeTribeHandler = activeTribeHandler;
	}

	public void setPendingTribeHandler(UiController handler) {
		this.pendingTribeHandler = handler;
		
	}

	TribeCallback getTribeCallback() {
		return tribeCallback;
	}


	/**
	 * Returns the same object as getContentSource, typed as the mutable view.
	 */
	public MutableSelection<GalleryImage> getContentSourceView() {
		return contentSource;
	}
	
	public MutableSelection<GalleryImage> getPictureSource() {
		return pictureSource;
	}

	public MutableSelection<GalleryImage> getGalleryUpdateSource() {
		return galleryUpdateSource;
	}

	public LockableSelection<GalleryImage> getContentSource() {
		return contentSource;
	}
	
	private void initHandlers(){
		// The machine starts in SIGNED_OUT. It is created here, before the handlers, and nothing
		// is fired until the constructor has also run configureStateMachine.
		stateMachine = new StateMachine<TribeState2, UiEvent>(TribeState2.SIGNED_OUT);
		// Each handler holds this controller and the app. The entry actions bound in
		// configureStateMachine are read from fields of these five objects.
		signedOutHandler = new SignedOutController(this, app);
		outsideTribeHandler = new OutsideTribeHandler(this, app);
		initiatingTribeHandler = new InitiatingTribeHandler(this, app);
		inTribeHandler = new TribeUiController(this, app);
		tribeTransitionHandler = new TribeInitiationController(this, app);
	}
	
	/**
	 * permit moves to another state; permitReentry leaves and re-enters the same state, which runs
	 * its entry action again. onEntryFrom picks the action by the event that caused the entry. An
	 * event that is permitted but has no onEntryFrom in the target state just changes or re-enters
	 * the state and runs nothing.
	 */
	private void configureStateMachine(){
		// All five states are configured in this one try, so an exception part way through leaves
		// every later state without its events. OUTSIDE_TRIBE is the hub. From it, the home,
		// initiate, restart and setup events go to INITIATING_TRIBE. START_TRIBE,
		// START_VOICE_TRIBE and JOIN_TRIBE go to TRIBE_TRANSITION. SIGNED_OUT, FORCE_SIGNOUT and
		// RESET_CONTROLLER go to SIGNED_OUT, and every other event permitted there re-enters it.
		try {
			// Each typed event pairs a UiEvent with the Class of its argument, or two Classes for
			// the TriggerWithParameters2 events. These objects are declared once and reused in every state below. The
			// Class given here must match the type parameter, and callers of fireTriggerWithArg
			// and fireTriggerWithArgs must pass one of these events with a matching argument.
			TriggerWithParameters1<MessageParticipants, TribeState2, UiEvent> enterGroupDetails = new TriggerWithParameters1<MessageParticipants, TribeState2, UiEvent>(UiEvent.ENTER_GROUP_DETAILS, MessageParticipants.class);
			// SHOW_MSG, SHOW_MSG_HOME and SHOW_HOME have actions in OUTSIDE_TRIBE,
			// INITIATING_TRIBE and IN_TRIBE; TRIBE_TRANSITION permits them only as re-entries with
			// no action, so there they change nothing.
			TriggerWithParameters1<ConversationInputParams, TribeState2, UiEvent> showMsg = new TriggerWithParameters1<ConversationInputParams, TribeState2, UiEvent>(SHOW_MSG, ConversationInputParams.class);
			TriggerWithParameters1<Boolean, TribeState2, UiEvent> showMsgHome = new TriggerWithParameters1<Boolean, TribeState2, UiEvent>(SHOW_MSG_HOME, Boolean.class);
			TriggerWithParameters1<String, TribeState2, UiEvent> showHome = new TriggerWithParameters1<String, TribeState2, UiEvent>(SHOW_HOME, String.class);
			TriggerWithParameters2<String,Integer,TribeState2,UiEvent> showTribeDetails = new TriggerWithParameters2<String, Integer, TribeState2, UiEvent>(UiEvent.SHOW_TRIBE_DETAILS,String.class,Integer.class);
			TriggerWithParameters1<String, TribeState2, UiEvent> showProfile = new TriggerWithParameters1<String, TribeState2, UiEvent>(SHOW_PROFILE, String.class);
			// REJECT_INVITE is handled in OUTSIDE_TRIBE and INITIATING_TRIBE only; the other three
			// states do not permit it.
			TriggerWithParameters1<String, TribeState2, UiEvent> rejectInvite = new TriggerWithParameters1<String, TribeState2, UiEvent>(REJECT_INVITE, String.class);
			// APP_HOME_TRIBE_END moves INITIATING_TRIBE, TRIBE_TRANSITION and IN_TRIBE to
			// OUTSIDE_TRIBE and re-enters OUTSIDE_TRIBE, so appHomeTribeEndAction runs on arrival
			// whichever of those states fired it.
			TriggerWithParameters2<String,Integer,TribeState2,UiEvent> appHomeTribeEnd = new TriggerWithParameters2<String, Integer, TribeState2, UiEvent>(UiEvent.APP_HOME_TRIBE_END,String.class,Integer.class);
			TriggerWithParameters1<String, TribeState2, UiEvent> selectGroupMembers = new TriggerWithParameters1<String, TribeState2, UiEvent>(SELECT_GROUP_MEMBERS, String.class);
			TriggerWithParameters1<ConversationMembers, TribeState2, UiEvent> addGroupMembers = new TriggerWithParameters1<ConversationMembers, TribeState2, UiEvent>(ADD_GROUP_MEMBERS, ConversationMembers.class);
			TriggerWithParameters1<ConversationMembers, TribeState2, UiEvent> removeGroupMembers = new TriggerWithParameters1<ConversationMembers, TribeState2, UiEvent>(REMOVE_GROUP_MEMBERS, ConversationMembers.class);
			TriggerWithParameters1<ConversationInputParams, TribeState2, UiEvent> showGroupChat = new TriggerWithParameters1<ConversationInputParams, TribeState2, UiEvent>(SHOW_GROUP_CHAT, ConversationInputParams.class);
			TriggerWithParameters1<ConversationMembers, TribeState2, UiEvent> showMsgRecipientsEvent = new TriggerWithParameters1<ConversationMembers, TribeState2, UiEvent>(SHOW_MSG_RECIPIENTS, ConversationMembers.class);
			// INCOMING_TRIBE and INCOMING_MUSIC_TRIBE have actions in OUTSIDE_TRIBE,
			// INITIATING_TRIBE and IN_TRIBE. The voice and selfie invites below work only in the
			// first two, and the picture and live invites use the outside-tribe handler's actions
			// even in IN_TRIBE.
			TriggerWithParameters1<TribeSession, TribeState2, UiEvent>  incomingTribe = new TriggerWithParameters1<TribeSession, TribeState2, UiEvent>(INCOMING_TRIBE, TribeSession.class);
			TriggerWithParameters1<TribeSession, TribeState2, UiEvent>  incomingMusicTribe = new TriggerWithParameters1<TribeSession, TribeState2, UiEvent>(INCOMING_MUSIC_TRIBE, TribeSession.class);
			TriggerWithParameters1<TribeSession, TribeState2, UiEvent>  incomingVoiceTribe = new TriggerWithParameters1<TribeSession, TribeState2, UiEvent>(INCOMING_VOICE_TRIBE, TribeSession.class);
			TriggerWithParameters1<TribeSession, TribeState2, UiEvent>  incomingSelfieTribe = new TriggerWithParameters1<TribeSession, TribeState2, UiEvent>(INCOMING_SELFIE_TRIBE, TribeSession.class);
			TriggerWithParameters1<TribeSession, TribeState2, UiEvent>  incomingPictureTribe = new TriggerWithParameters1<TribeSession, TribeState2, UiEvent>(INCOMING_PICTURE_TRIBE, TribeSession.class);
			TriggerWithParameters1<TribeSession, TribeState2, UiEvent>  incomingLiveTribe = new TriggerWithParameters1<TribeSession, TribeState2, UiEvent>(INCOMING_LIVE_TRIBE, TribeSession.class);
			// START_TONE has an action in all five states and STOP_TONE in all but SIGNED_OUT;
			// only IN_TRIBE uses inTribeHandler's tone actions, and the other states use
			// outsideTribeHandler's.
			TriggerWithParameters1<Integer, TribeState2, UiEvent> startTone = new TriggerWithParameters1<Integer, TribeState2, UiEvent>(START_TONE, Integer.class);
			TriggerWithParameters1<Integer, TribeState2, UiEvent> stopTone = new TriggerWithParameters1<Integer, TribeState2, UiEvent>(STOP_TONE, Integer.class);
			TriggerWithParameters1<Integer, TribeState2, UiEvent> updateHeadphoneStatus = new TriggerWithParameters1<Integer, TribeState2, UiEvent>(UPDATE_HEADPHONE_STATUS, Integer.class);
			// UPDATE_PHONE_CALL_STATUS is permitted in every state but has an action only in
			// IN_TRIBE; elsewhere it re-enters the state with no effect.
			TriggerWithParameters1<Integer, TribeState2, UiEvent> updatePhoneCallStatus = new TriggerWithParameters1<Integer, TribeState2, UiEvent>(UPDATE_PHONE_CALL_STATUS, Integer.class);
			// The three CLOSE_PENDING events are permitted and handled only in OUTSIDE_TRIBE.
			TriggerWithParameters1<ReTribeInfo, TribeState2, UiEvent> closePendingPicTribe = new TriggerWithParameters1<ReTribeInfo, TribeState2, UiEvent>(CLOSE_PENDING_PIC_TRIBE, ReTribeInfo.class);
			TriggerWithParameters1<ReTribeInfo, TribeState2, UiEvent> closePendingLiveTribe = new TriggerWithParameters1<ReTribeInfo, TribeState2, UiEvent>(CLOSE_PENDING_LIVE_TRIBE, ReTribeInfo.class);
			TriggerWithParameters1<ReTribeInfo, TribeState2, UiEvent> closePendingSelfieTribe = new TriggerWithParameters1<ReTribeInfo, TribeState2, UiEvent>(CLOSE_PENDING_SELFIE_TRIBE, ReTribeInfo.class);
			TriggerWithParameters2<Boolean,Boolean,TribeState2,UiEvent> showSearchContacts = new TriggerWithParameters2<Boolean, Boolean, TribeState2, UiEvent>(SHOW_SEARCH_CONTACTS, Boolean.class, Boolean.class);
			TriggerWithParameters1<Boolean, TribeState2, UiEvent> showNotifications= new TriggerWithParameters1<Boolean, TribeState2, UiEvent>(SHOW_NOTIFICATIONS, Boolean.class);
			// CALL_USER, QUICK_SHARE, the three playlist events and HANDLE_SHARE_INTENT are
			// permitted and handled only in OUTSIDE_TRIBE.
			TriggerWithParameters1<String[], TribeState2, UiEvent> callUser = new TriggerWithParameters1<String[], TribeState2, UiEvent>(CALL_USER, String[].class);
			TriggerWithParameters1<String[], TribeState2, UiEvent> quickShare = new TriggerWithParameters1<String[], TribeState2, UiEvent>(QUICK_SHARE, String[].class);
			TriggerWithParameters1<String, TribeState2, UiEvent> postPlaylist = new TriggerWithParameters1<String, TribeState2, UiEvent>(POST_PLAYLIST, String.class);
			TriggerWithParameters1<PlaylistPostData, TribeState2, UiEvent> postFailedPlaylist = new TriggerWithParameters1<PlaylistPostData, TribeState2, UiEvent>(POST_FAILED_PLAYLIST, PlaylistPostData.class);
			TriggerWithParameters1<String, TribeState2, UiEvent> postAddPlaylist = new TriggerWithParameters1<String, TribeState2, UiEvent>(POST_ADD_PLAYLIST, String.class);
			TriggerWithParameters1<Boolean, TribeState2, UiEvent> handleShareIntent = new TriggerWithParameters1<Boolean, TribeState2, UiEvent>(HANDLE_SHARE_INTENT, Boolean.class);
			
			// The three sign-in events lead to OUTSIDE_TRIBE. The other permitted events re-enter
			// SIGNED_OUT. Of those, RESET_CONTROLLER, LOGIN_NOT_FOUND, NETWORK_DISCONNECTED and
			// the headphone and phone-call updates run no action here. FORCE_SIGNOUT cannot fire
			// inside SIGNED_OUT, so its action runs only when another state moves here with it.
			// RESET_CONTROLLER entering from OUTSIDE_TRIBE likewise runs nothing.
			stateMachine.configure(TribeState2.SIGNED_OUT)
			.permit(SIGN_IN_SUCCESS,OUTSIDE_TRIBE)
			.permit(SIGNED_IN,OUTSIDE_TRIBE)
			.permit(CHANGE_STATE_SIGNED_IN,OUTSIDE_TRIBE)
			.permitReentry(LOGIN_NOT_FOUND)
			.permitReentry(FB_SIGN_IN)
			.permitReentry(GOOGLE_SIGN_IN)
			.permitReentry(UiEvent.SIGNED_OUT)
			.permitReentry(RESET_CONTROLLER)
			.permitReentry(UPDATE_HEADPHONE_STATUS)
			.permitReentry(UPDATE_PHONE_CALL_STATUS)
			.permitReentry(NETWORK_DISCONNECTED)
			.permitReentry(START_TONE)
			
			.onEntryFrom(UiEvent.SIGNED_OUT,signedOutHandler.signInAction)
			.onEntryFrom(FB_SIGN_IN,signedOutHandler.facebookSignInAction)
			.onEntryFrom(GOOGLE_SIGN_IN,signedOutHandler.googleSignInAction)
			.onEntryFrom(FORCE_SIGNOUT,signedOutHandler.forceLogoutAction)
			.onEntryFrom(startTone,outsideTribeHandler.startToneAction, Integer.class)
			
			;
			// Outside tribe state
			stateMachine.configure(OUTSIDE_TRIBE)
			.permit(LIVE_TRIBE_HOME,INITIATING_TRIBE)
			.permit(PICTURE_HOME,INITIATING_TRIBE)
			.permit(MUSIC_HOME,INITIATING_TRIBE)
			.permit(INITIATE_MUSIC_TRIBE,INITIATING_TRIBE)
			.permit(INITIATE_PICTURE_RETRIBE,INITIATING_TRIBE)
			.permit(RESTART_PENDING_PICTURE_TRIBE,INITIATING_TRIBE)
			.permit(RESTART_PENDING_LIVE_TRIBE,INITIATING_TRIBE)
			.permit(INITIATE_LIVE_RETRIBE,INITIATING_TRIBE)
			.permit(INITIATE_LIVE_TRIBE,INITIATING_TRIBE)
			.permit(INITIATE_SELFIE_TRIBE,INITIATING_TRIBE)
			.permit(INITIATE_PICTURE_TRIBE,INITIATING_TRIBE)
			.permit(SETUP_LIVE_TRIBE,INITIATING_TRIBE)
			.permit(SETUP_SELFIE_TRIBE,INITIATING_TRIBE)
			.permit(SETUP_PICTURE_TRIBE,INITIATING_TRIBE)
			
			.permit(START_TRIBE,TRIBE_TRANSITION)
			.permit(START_VOICE_TRIBE,TRIBE_TRANSITION)
			.permit(JOIN_TRIBE,TRIBE_TRANSITION)
			.permit(UiEvent.SIGNED_OUT,TribeState2.SIGNED_OUT)
			.permit(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.permit(RESET_CONTROLLER,TribeState2.SIGNED_OUT)
			.permitReentry(CREATE_COVER_PHOTO)
			.permitReentry(USER_UNAUTHORIZED)
			.permitReentry(CANCEL_TRIBE)
			.permitReentry(TRIBE_CANCELLED)
			.permitReentry(CALL_USER)
			.permitReentry(SIGNED_IN)
			.permitReentry(SIGN_IN_SUCCESS)
			.permitReentry(CHANGE_STATE_SIGNED_IN)
			.permitReentry(LAUNCH_HOME)
			.permitReentry(RETURN_HOME)
			.permitReentry(SHOW_HOME)
			.permitReentry(APP_HOME)
			.permitReentry(APP_HOME_TRIBE_END)
			.permitReentry(CONTENT_SELECTED)
			.permitReentry(SHOW_MSG_HOME)
			.permitReentry(SHOW_MSG)
			.permitReentry(NEW_MSG)
			.permitReentry(SHOW_SETTINGS)
			.permitReentry(SHOW_CONTACTS)
			.permitReentry(SHOW_PROFILE)
			.permitReentry(SHOW_TRIBE_DETAILS)


			.permitReentry(INCOMING_TRIBE)
			.permitReentry(INCOMING_MUSIC_TRIBE)
			.permitReentry(INCOMING_PICTURE_TRIBE)
			.permitReentry(INCOMING_LIVE_TRIBE)
			.permitReentry(INCOMING_VOICE_TRIBE)
			.permitReentry(INCOMING_SELFIE_TRIBE)
			.permitReentry(REJECT_INVITE)

			.permitReentry(SHOW_MSG_RECIPIENTS)
			.permitReentry(ENTER_GROUP_DETAILS)
			.permitReentry(SELECT_GROUP_MEMBERS)
			.permitReentry(SHOW_GROUP_CHAT)
			.permitReentry(ADD_GROUP_MEMBERS)
			.permitReentry(REMOVE_GROUP_MEMBERS)

			.permitReentry(START_TONE)
			.permitReentry(STOP_TONE)
			.permitReentry(NETWORK_EXPNASION)
			.permitReentry(SHOW_SEARCH_CONTACTS)
			.permitReentry(SHOW_NOTIFICATIONS)
			.permitReentry(UPDATE_HEADPHONE_STATUS)
			.permitReentry(UPDATE_PHONE_CALL_STATUS)
			.permitReentry(NETWORK_DISCONNECTED)
			.permitReentry(CLOSE_PENDING_LIVE_TRIBE)
			.permitReentry(CLOSE_PENDING_PIC_TRIBE)
			.permitReentry(CLOSE_PENDING_SELFIE_TRIBE)
			.permitReentry(POST_PLAYLIST)
			.permitReentry(POST_FAILED_PLAYLIST)
			.permitReentry(POST_ADD_PLAYLIST)
			.permitReentry(QUICK_SHARE)
			.permitReentry(HANDLE_SHARE_INTENT)
			.permitReentry(TRIBE_ENDED)
			.permitReentry(TRIBE_CLEAR_AFTER_CANCEL)
			.onEntryFrom(quickShare,outsideTribeHandler.quickShareAction, String[].class)
			.onEntryFrom(postPlaylist,outsideTribeHandler.postPlaylistAction, String.class)
			.onEntryFrom(postFailedPlaylist,outsideTribeHandler.postFailedPlaylistAction, PlaylistPostData.class)
			.onEntryFrom(postAddPlaylist,outsideTribeHandler.postAddPlaylistAction, String.class)
			.onEntryFrom(UiEvent.CANCEL_TRIBE,outsideTribeHandler.cancelAction)
			.onEntryFrom(handleShareIntent,outsideTribeHandler.handleShareIntentAction,Boolean.class)
			.onEntryFrom(UiEvent.TRIBE_CANCELLED,outsideTribeHandler.cancelAction)
			.onEntryFrom(callUser,outsideTribeHandler.callUserAction, String[].class)
			.onEntryFrom(USER_UNAUTHORIZED,outsideTribeHandler.userUnauthorizedAction)
			.onEntryFrom(APP_HOME,outsideTribeHandler.appHomeAction)
			.onEntryFrom(appHomeTribeEnd,outsideTribeHandler.appHomeTribeEndAction, String.class, Integer.class)
			.onEntryFrom(SIGN_IN_SUCCESS,outsideTribeHandler.signInSuccessAction)
			.onEntryFrom(LAUNCH_HOME,outsideTribeHandler.launchHomeAction)
			.onEntryFrom(SIGNED_IN,outsideTribeHandler.signedInAction)
			.onEntryFrom(CHANGE_STATE_SIGNED_IN,outsideTribeHandler.changeStateSignedInAction)
			.onEntryFrom(incomingVoiceTribe,outsideTribeHandler.incomingVoiceTribeAction, TribeSession.class)			
			.onEntryFrom(incomingSelfieTribe,outsideTribeHandler.incomingSelfieTribeAction, TribeSession.class)
			.onEntryFrom(incomingTribe,outsideTribeHandler.incomingTribeAction, TribeSession.class)
			.onEntryFrom(incomingMusicTribe,outsideTribeHandler.incomingMusicTribeAction, TribeSession.class)
			.onEntryFrom(startTone,outsideTribeHandler.startToneAction, Integer.class)
			.onEntryFrom(stopTone,outsideTribeHandler.stopToneAction, Integer.class)
			.onEntryFrom(updateHeadphoneStatus,outsideTribeHandler.headphoneStatusAction, Integer.class)
			.onEntryFrom(incomingPictureTribe,outsideTribeHandler.incomingPictureTribeAction, TribeSession.class)
			.onEntryFrom(incomingLiveTribe,outsideTribeHandler.incomingLiveTribeAction, TribeSession.class)
			.onEntryFrom(showMsgRecipientsEvent,outsideTribeHandler.showMsgRecipientsAction, ConversationMembers.class)
			.onEntryFrom(showMsg,outsideTribeHandler.showMsgAction, ConversationInputParams.class)
			.onEntryFrom(showGroupChat,outsideTribeHandler.showGroupChatAction, ConversationInputParams.class)
			.onEntryFrom(closePendingLiveTribe,outsideTribeHandler.closePendingLiveTribeAction, ReTribeInfo.class)
			.onEntryFrom(closePendingSelfieTribe,outsideTribeHandler.closePendingSelfieTribeAction, ReTribeInfo.class)
			.onEntryFrom(closePendingPicTribe,outsideTribeHandler.closePendingPicTribeAction, ReTribeInfo.class)

			.onEntryFrom(selectGroupMembers,outsideTribeHandler.selectGroupMembersAction, String.class)
			.onEntryFrom(addGroupMembers,outsideTribeHandler.addGroupMembersAction, ConversationMembers.class)
			.onEntryFrom(removeGroupMembers,outsideTribeHandler.removeGroupMembersAction, ConversationMembers.class)

			.onEntryFrom(showHome,outsideTribeHandler.showHomeAction, String.class)
			.onEntryFrom(showProfile,outsideTribeHandler.showProfileAction, String.class)
			.onEntryFrom(showTribeDetails,outsideTribeHandler.showTribeDetailsAction, String.class, Integer.class)
			.onEntryFrom(RETURN_HOME,outsideTribeHandler.appHomeAction)
			.onEntryFrom(showMsgHome,outsideTribeHandler.showMsgHomeAction, Boolean.class)
			.onEntryFrom(NEW_MSG,outsideTribeHandler.newMsgAction)
			.onEntryFrom(SHOW_SETTINGS,outsideTribeHandler.showSettingsAction)
			.onEntryFrom(CONTENT_SELECTED,outsideTribeHandler.contentSelectedAction)
			.onEntryFrom(SHOW_CONTACTS,outsideTribeHandler.showContactsAction)
			.onEntryFrom(showSearchContacts,outsideTribeHandler.showSearchContactsAction, Boolean.class, Boolean.class)
			.onEntryFrom(enterGroupDetails,outsideTribeHandler.enterGroupDetailsAction, MessageParticipants.class)
			.onEntryFrom(showNotifications,outsideTribeHandler.showNotificationsAction, Boolean.class)
			.onEntryFrom(NETWORK_EXPNASION,outsideTribeHandler.networkExpansionAction)
			.onEntryFrom(CREATE_COVER_PHOTO,outsideTribeHandler.createCoverPhotoAction)
			.onEntryFrom(rejectInvite,outsideTribeHandler.rejectInviteAction, String.class)
			.onEntryFrom(TRIBE_CLEAR_AFTER_CANCEL,outsideTribeHandler.tribeClearAfterCancelAction)
			;

			// Entered from OUTSIDE_TRIBE by the home, initiate, restart and setup events, whose
			// actions are bound here. The restart events reuse the retribe actions. Once here, the
			// home and setup events may re-enter but no INITIATE event is permitted. START_TRIBE
			// and JOIN_TRIBE move on to TRIBE_TRANSITION. APP_HOME, APP_HOME_TRIBE_END,
			// CANCEL_TRIBE and TRIBE_CLEAR_AFTER_CANCEL return to OUTSIDE_TRIBE, and CANCEL_TRIBE
			// there runs cancelAction.
			stateMachine.configure(INITIATING_TRIBE)
			.permit(START_TRIBE,TRIBE_TRANSITION)
			.permit(JOIN_TRIBE,TRIBE_TRANSITION)
			.permit(APP_HOME,OUTSIDE_TRIBE)
			.permit(APP_HOME_TRIBE_END,OUTSIDE_TRIBE)
			.permit(CANCEL_TRIBE,OUTSIDE_TRIBE)
			.permit(UiEvent.SIGNED_OUT,TribeState2.SIGNED_OUT)
			.permit(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.permit(TRIBE_CLEAR_AFTER_CANCEL,OUTSIDE_TRIBE)
			.permitReentry(USER_UNAUTHORIZED)
			.permitReentry(RETURN_HOME)
			.permitReentry(PICTURE_HOME)
			.permitReentry(LIVE_TRIBE_HOME)
			.permitReentry(MUSIC_HOME)
			.permitReentry(SHOW_HOME)
			.permitReentry(SHOW_MSG_HOME)
			.permitReentry(SHOW_MSG)
			.permitReentry(NEW_MSG)
			.permitReentry(SHOW_SETTINGS)
			.permitReentry(PICTURE_SELECTED)
			.permitReentry(CONTENT_SELECTED)
			.permitReentry(SHOW_CONTACTS)
			.permitReentry(SHOW_PROFILE)
			.permitReentry(SHOW_TRIBE_DETAILS)
			.permitReentry(INCOMING_TRIBE)
			.permitReentry(INCOMING_MUSIC_TRIBE)
			.permitReentry(INCOMING_PICTURE_TRIBE)
			.permitReentry(INCOMING_LIVE_TRIBE)
			.permitReentry(INCOMING_VOICE_TRIBE)
			.permitReentry(INCOMING_SELFIE_TRIBE)
			.permitReentry(TRIBE_INV_DESC)
			.permitReentry(REJECT_INVITE)
			.permitReentry(SHOW_MSG_RECIPIENTS)
			.permitReentry(ENTER_GROUP_DETAILS)
			.permitReentry(SELECT_GROUP_MEMBERS)
			.permitReentry(SHOW_GROUP_CHAT)
			.permitReentry(ADD_GROUP_MEMBERS)
			.permitReentry(REMOVE_GROUP_MEMBERS)
			.permitReentry(START_TONE)
			.permitReentry(STOP_TONE)
			.permitReentry(NETWORK_EXPNASION)
			.permitReentry(SHOW_SEARCH_CONTACTS)
			.permitReentry(SHOW_NOTIFICATIONS)
			.permitReentry(UPDATE_HEADPHONE_STATUS)
			.permitReentry(UPDATE_PHONE_CALL_STATUS)
			.permitReentry(NETWORK_DISCONNECTED)
			.permitReentry(TRIBE_CANCELLED)
			.permitReentry(SETUP_LIVE_TRIBE)
			.permitReentry(SETUP_SELFIE_TRIBE)
			.permitReentry(SETUP_PICTURE_TRIBE)

			.onEntryFrom(USER_UNAUTHORIZED,outsideTribeHandler.userUnauthorizedAction)

			.onEntryFrom(PICTURE_HOME,initiatingTribeHandler.pictureHomeAction)
			.onEntryFrom(LIVE_TRIBE_HOME,initiatingTribeHandler.liveTribeHomeAction)
			.onEntryFrom(MUSIC_HOME,initiatingTribeHandler.musicHomeAction)
			.onEntryFrom(INITIATE_MUSIC_TRIBE,initiatingTribeHandler.initiateMusicTribeAction)
			.onEntryFrom(INITIATE_PICTURE_RETRIBE,initiatingTribeHandler.initiatePictureRetribeAction)
			.onEntryFrom(INITIATE_LIVE_RETRIBE,initiatingTribeHandler.initiateLiveRetribeAction)
			.onEntryFrom(INITIATE_PICTURE_TRIBE,initiatingTribeHandler.initiatePictureTribeAction)
			.onEntryFrom(INITIATE_LIVE_TRIBE,initiatingTribeHandler.initiateLiveTribeAction)
			.onEntryFrom(INITIATE_SELFIE_TRIBE,initiatingTribeHandler.initiateSelfieTribeAction)
			.onEntryFrom(TRIBE_CANCELLED,initiatingTribeHandler.tribeCancelledAction)
			.onEntryFrom(showMsg,initiatingTribeHandler.showMsgAction, ConversationInputParams.class)
			.onEntryFrom(showHome,initiatingTribeHandler.showHomeAction, String.class)
			.onEntryFrom(showProfile,initiatingTribeHandler.showProfileAction, String.class)
			.onEntryFrom(showTribeDetails,initiatingTribeHandler.showTribeDetailsAction, String.class, Integer.class)
			.onEntryFrom(incomingTribe,initiatingTribeHandler.incomingTribeAction, TribeSession.class)
			.onEntryFrom(incomingMusicTribe,initiatingTribeHandler.incomingMusicTribeAction, TribeSession.class)
			.onEntryFrom(incomingVoiceTribe,initiatingTribeHandler.incomingVoiceTribeAction, TribeSession.class)
			.onEntryFrom(incomingPictureTribe,initiatingTribeHandler.incomingPictureTribeAction, TribeSession.class)
			.onEntryFrom(incomingLiveTribe,initiatingTribeHandler.incomingLiveTribeAction, TribeSession.class)
			.onEntryFrom(incomingSelfieTribe,initiatingTribeHandler.incomingSelfieTribeAction, TribeSession.class)
			.onEntryFrom(showMsgRecipientsEvent,initiatingTribeHandler.showMsgRecipientsAction, ConversationMembers.class)
			.onEntryFrom(startTone,outsideTribeHandler.startToneAction, Integer.class)
			.onEntryFrom(stopTone,outsideTribeHandler.stopToneAction, Integer.class)
			.onEntryFrom(updateHeadphoneStatus,outsideTribeHandler.headphoneStatusAction, Integer.class)
			.onEntryFrom(RETURN_HOME,initiatingTribeHandler.returnHomeAction)
			.onEntryFrom(showMsgHome,initiatingTribeHandler.showMsgHomeAction, Boolean.class)
			.onEntryFrom(NEW_MSG,initiatingTribeHandler.newMsgAction)
			.onEntryFrom(SHOW_SETTINGS,initiatingTribeHandler.showSettingsAction)
			.onEntryFrom(SHOW_CONTACTS,initiatingTribeHandler.showContactsAction)
			.onEntryFrom(TRIBE_INV_DESC,initiatingTribeHandler.tribeInvDescAction)
			.onEntryFrom(RESTART_PENDING_PICTURE_TRIBE,initiatingTribeHandler.initiatePictureRetribeAction) 
			.onEntryFrom(RESTART_PENDING_LIVE_TRIBE,initiatingTribeHandler.initiateLiveRetribeAction) 
			.onEntryFrom(rejectInvite,initiatingTribeHandler.rejectInviteAction, String.class)
			.onEntryFrom(CONTENT_SELECTED,initiatingTribeHandler.contentSelectedAction)
			.onEntryFrom(SETUP_LIVE_TRIBE,initiatingTribeHandler.setupLiveTribeAction)
			.onEntryFrom(SETUP_PICTURE_TRIBE,initiatingTribeHandler.setupPictureTribeAction)
			.onEntryFrom(SETUP_SELFIE_TRIBE,initiatingTribeHandler.setupSelfieTribeAction)
			.onEntryFrom(PICTURE_SELECTED,initiatingTribeHandler.pictureSelectedAction)
			.onEntryFrom(enterGroupDetails,initiatingTribeHandler.enterGroupDetailsAction, MessageParticipants.class)
			.onEntryFrom(showSearchContacts,initiatingTribeHandler.showSearchContactsAction, Boolean.class, Boolean.class)
			.onEntryFrom(showNotifications,initiatingTribeHandler.showNotificationsAction, Boolean.class)
			.onEntryFrom(NETWORK_EXPNASION,initiatingTribeHandler.networkExpansionAction)
			.onEntryFrom(showGroupChat,initiatingTribeHandler.showGroupChatAction, ConversationInputParams.class)
			.onEntryFrom(selectGroupMembers,initiatingTribeHandler.selectGroupMembersAction, String.class)
			.onEntryFrom(addGroupMembers,initiatingTribeHandler.addGroupMembersAction, ConversationMembers.class)
			.onEntryFrom(removeGroupMembers,initiatingTribeHandler.removeGroupMembersAction, ConversationMembers.class)
			;

			// Entered by START_TRIBE, START_VOICE_TRIBE or JOIN_TRIBE from the earlier states, and
			// by RESTART_TRIBE, START_TRIBE, END_TRIBE or NETWORK_DISCONNECTED from IN_TRIBE.
			// START_TRIBE runs joinTribeAction and JOIN_TRIBE runs startTribeAction. Only
			// TRIBE_STARTED leads on to IN_TRIBE. TRIBE_CANCELLED returns to INITIATING_TRIBE,
			// where tribeCancelledAction runs. Of the sign-out events only FORCE_SIGNOUT is
			// permitted here.
			stateMachine.configure(TRIBE_TRANSITION)
			.permit(TRIBE_STARTED,IN_TRIBE)
			.permit(APP_HOME,OUTSIDE_TRIBE)
			.permit(APP_HOME_TRIBE_END,OUTSIDE_TRIBE)
			.permit(CREATE_COVER_PHOTO,OUTSIDE_TRIBE)
			.permit(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.permit(TRIBE_CANCELLED,INITIATING_TRIBE)
			.permitReentry(USER_UNAUTHORIZED)
			.permitReentry(END_TRIBE)
			.permitReentry(CANCEL_TRIBE)

			.permitReentry(START_TONE)
			.permitReentry(STOP_TONE)
			.permitReentry(UPDATE_HEADPHONE_STATUS)
			.permitReentry(UPDATE_PHONE_CALL_STATUS)
			.permitReentry(NETWORK_DISCONNECTED)
			.permitReentry(JOIN_TRIBE)
			.permitReentry(SHOW_HOME)
			.permitReentry(SHOW_MSG)
			.permitReentry(SHOW_MSG_HOME)
			
			.onEntryFrom(startTone,outsideTribeHandler.startToneAction, Integer.class)
			.onEntryFrom(stopTone,outsideTribeHandler.stopToneAction, Integer.class)
			.onEntryFrom(updateHeadphoneStatus,outsideTribeHandler.headphoneStatusAction, Integer.class)
			

			.onEntryFrom(START_TRIBE,tribeTransitionHandler.joinTribeAction)
			.onEntryFrom(USER_UNAUTHORIZED,inTribeHandler.userUnauthorizedAction)
			.onEntryFrom(START_VOICE_TRIBE,tribeTransitionHandler.voiceTribeAction)
			.onEntryFrom(JOIN_TRIBE,tribeTransitionHandler.startTribeAction)
			.onEntryFrom(END_TRIBE,tribeTransitionHandler.cancelTribeAction)
			.onEntryFrom(UiEvent.CANCEL_TRIBE,tribeTransitionHandler.showTribeEndingAction)
			.onEntryFrom(NETWORK_DISCONNECTED,tribeTransitionHandler.showTribeEndingConfirmAction)
			.onEntryFrom(UiEvent.TRIBE_ENDING,tribeTransitionHandler.endTribeAction)
			.onEntryFrom(RESTART_TRIBE,tribeTransitionHandler.retryJoinTribeAction)
			;

			// Entered only through TRIBE_STARTED from TRIBE_TRANSITION, which runs
			// muteToggleAction, and re-entering with TRIBE_STARTED runs it again. RESTART_TRIBE,
			// START_TRIBE, END_TRIBE and NETWORK_DISCONNECTED go back to TRIBE_TRANSITION.
			// APP_HOME, APP_HOME_TRIBE_END and CREATE_COVER_PHOTO go to OUTSIDE_TRIBE.
			// FORCE_SIGNOUT goes to SIGNED_OUT. CANCEL_TRIBE and the plain SIGNED_OUT event are
			// not permitted here.
			stateMachine.configure(IN_TRIBE)
			.permit(RESTART_TRIBE,TRIBE_TRANSITION)
			.permit(START_TRIBE,TRIBE_TRANSITION)
			.permit(END_TRIBE,TRIBE_TRANSITION)
			.permit(APP_HOME,OUTSIDE_TRIBE)
			.permit(APP_HOME_TRIBE_END,OUTSIDE_TRIBE)
			.permit(NETWORK_DISCONNECTED,TRIBE_TRANSITION)
			.permit(CREATE_COVER_PHOTO,OUTSIDE_TRIBE)
			.permit(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.permitReentry(USER_UNAUTHORIZED)

			.permitReentry(TRIBE_FAILED)
			.permitReentry(TRIBE_STARTED)
			.permitReentry(STATE_HOME)
			.permitReentry(RETURN_HOME)
			.permitReentry(PICTURE_HOME)
			.permitReentry(LIVE_TRIBE_HOME)
			.permitReentry(MUSIC_HOME)
			.permitReentry(SHOW_HOME)
			.permitReentry(INTRIBE_RESUME)
			.permitReentry(SHOW_MSG_HOME)
			.permitReentry(SHOW_MSG)
			.permitReentry(SHOW_SETTINGS)
			.permitReentry(NEW_MSG)
			.permitReentry(SHOW_CONTACTS)
			.permitReentry(CONTENT_SELECTED)
			.permitReentry(PICTURE_SELECTED)
			.permitReentry(SHOW_PROFILE)
			.permitReentry(SHOW_TRIBE_DETAILS)
			.permitReentry(SELECT_CONTENT)
			.permitReentry(USERS_ADDED)

			.permitReentry(INCOMING_TRIBE)
			.permitReentry(INCOMING_MUSIC_TRIBE)
			.permitReentry(INCOMING_PICTURE_TRIBE)
			.permitReentry(INCOMING_LIVE_TRIBE)
			.permitReentry(SHOW_MSG_RECIPIENTS)
			.permitReentry(ENTER_GROUP_DETAILS)
			.permitReentry(SELECT_GROUP_MEMBERS)
			.permitReentry(SHOW_GROUP_CHAT)
			.permitReentry(ADD_GROUP_MEMBERS)
			.permitReentry(REMOVE_GROUP_MEMBERS)
			.permitReentry(START_TONE)
			.permitReentry(STOP_TONE)
			.permitReentry(NETWORK_EXPNASION)
			.permitReentry(SHOW_SEARCH_CONTACTS)
			.permitReentry(SHOW_NOTIFICATIONS)
			.permitReentry(MY_TURN_REQUEST_ACCEPTED)
			.permitReentry(ACCEPT_MY_TURN_REQUEST)
			.permitReentry(REVOKE_MY_TURN_REQUEST)
			.permitReentry(UPDATE_HEADPHONE_STATUS)
			.permitReentry(UPDATE_PHONE_CALL_STATUS)
			.onEntryFrom(SHOW_SETTINGS,inTribeHandler.openSettingsAction)
			.onEntryFrom(USER_UNAUTHORIZED,inTribeHandler.userUnauthorizedAction)
			.onEntryFrom(TRIBE_STARTED,inTribeHandler.muteToggleAction)
			.onEntryFrom(STATE_HOME,inTribeHandler.openCurrentActivityAction)
			.onEntryFrom(INTRIBE_RESUME,inTribeHandler.intribeResumeAction)
			.onEntryFrom(PICTURE_HOME,inTribeHandler.pictureHomeAction)
			.onEntryFrom(LIVE_TRIBE_HOME,inTribeHandler.liveTribeHomeAction)
			.onEntryFrom(MUSIC_HOME,inTribeHandler.musicHomeAction)
			.onEntryFrom(showMsg,inTribeHandler.showMsgAction, ConversationInputParams.class)
			.onEntryFrom(showHome,inTribeHandler.showHomeAction, String.class)
			.onEntryFrom(showProfile,inTribeHandler.showProfileAction, String.class)
			.onEntryFrom(showTribeDetails,inTribeHandler.showTribeDetailsAction, String.class, Integer.class)
			.onEntryFrom(incomingTribe,inTribeHandler.incomingTribeAction, TribeSession.class)
			.onEntryFrom(incomingMusicTribe,inTribeHandler.incomingMusicTribeAction, TribeSession.class)
			
			.onEntryFrom(incomingPictureTribe,outsideTribeHandler.incomingPictureTribeAction, TribeSession.class)
			.onEntryFrom(incomingLiveTribe,outsideTribeHandler.incomingLiveTribeAction, TribeSession.class)
			.onEntryFrom(showMsgRecipientsEvent, inTribeHandler.showMsgRecipientsAction, ConversationMembers.class)
			.onEntryFrom(startTone,inTribeHandler.startToneAction, Integer.class)
			.onEntryFrom(stopTone,inTribeHandler.stopToneAction, Integer.class)
			.onEntryFrom(updateHeadphoneStatus,inTribeHandler.headphoneStatusAction, Integer.class)
			.onEntryFrom(updatePhoneCallStatus,inTribeHandler.phoneCallStatusAction, Integer.class)
			.onEntryFrom(RETURN_HOME,inTribeHandler.returnHomeAction)
			.onEntryFrom(showMsgHome,inTribeHandler.showMsgHomeAction, Boolean.class)
			.onEntryFrom(NEW_MSG,inTribeHandler.newMsgAction)
			.onEntryFrom(SHOW_CONTACTS,inTribeHandler.showContactsAction)
			.onEntryFrom(showGroupChat,inTribeHandler.showGroupChatAction, ConversationInputParams.class)
			.onEntryFrom(selectGroupMembers,inTribeHandler.selectGroupMembersAction, String.class)
			.onEntryFrom(addGroupMembers,inTribeHandler.addGroupMembersAction, ConversationMembers.class)
			.onEntryFrom(removeGroupMembers,inTribeHandler.removeGroupMembersAction, ConversationMembers.class)
			.onEntryFrom(SELECT_CONTENT,inTribeHandler.selectContentAction)
			.onEntryFrom(CONTENT_SELECTED,inTribeHandler.contentSelectedAction)
			.onEntryFrom(PICTURE_SELECTED,inTribeHandler.showContentSelectedAction)
			.onEntryFrom(enterGroupDetails,inTribeHandler.enterGroupDetailsAction, MessageParticipants.class)
			.onEntryFrom(showSearchContacts,inTribeHandler.showSearchContactsAction, Boolean.class, Boolean.class)
			.onEntryFrom(showNotifications,inTribeHandler.showNotificationsAction, Boolean.class)
			.onEntryFrom(NETWORK_EXPNASION,inTribeHandler.networkExpansionAction)
			.onEntryFrom(USERS_ADDED,inTribeHandler.inviteNextAction)
			.onEntryFrom(MY_TURN_REQUEST_ACCEPTED,inTribeHandler.myTurnRequestAcceptedAction)
			.onEntryFrom(ACCEPT_MY_TURN_REQUEST,inTribeHandler.acceptMyTurnRequestAction)
			.onEntryFrom(TRIBE_FAILED,inTribeHandler.tribeFailedAction)
			.onEntryFrom(REVOKE_MY_TURN_REQUEST,inTribeHandler.revokeMyTurnRequestAction)
			;

		} catch (Exception e) {
			// The failure is only logged; the constructor carries on with whatever states were
			// configured before the exception.
			Log2.logAtLevel("C57LOGModule10UIController", "UI State Machine Configuration Failed", LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike the other start methods, this one creates no tribe client and does not set the
	 * current tribe. The invitation notification uses the current tribe only when it belongs to
	 * this session. info is read here but not passed on.
	 */
	public void startMusicTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		setActiveTribeHandler(new MusicTribeMenuConfig(perms));
		showTribeInvitation(session);
	}
	
	/**
	 * Creates the picture client, gives it the shared callback and the invite, then makes it the
	 * app's current tribe before showing the invitation. That order lets
	 * showIncomingTribeNotification find a current tribe whose ID matches the session and list its
	 * participants.
	 */
	public void startPictureTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		
		PictureTribeClient pictureTribeClient = new PictureTribeClient(app,info,perms);
		pictureTribeClient.setCallback(getTribeCallback());

  	    // Passes session.getTribeId() and info.getTribeId(), the same two IDs the invitation
  	    // bundle stores under userID and tribeID, plus the session's state.
  	    pictureTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
  	    app.setCurrentTribe(pictureTribeClient);
		
		// The receiver config becomes the active handler and the share config the pending one.
		setActiveTribeHandler(new PictureReceiverConfig(perms));
		setPendingTribeHandler(new PictureShareExtendedConfig(perms));

		showTribeInvitation(session);
	}
	
	/**
	 * Same order as startPictureTribe: the client is wired and made current before the invitation
	 * is shown, with the client config active and the host config pending.
	 */
	public void startLiveTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		LiveTribeClient liveTribeClient =  new LiveTribeClient(app,info,perms);
		liveTribeClient.setCallback(getTribeCallback());
		liveTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
		app.setCurrentTribe(liveTribeClient);
		setActiveTribeHandler(new LiveClientConfig(perms));
		
		setPendingTribeHandler(new LiveHostExtendedConfig(perms));
		
		showTribeInvitation(session);
	}
	
	/**
	 * Same flow as the picture and live starts but sets no pending handler, so one left by an
	 * earlier tribe stays until reset. The mute status is set to false after the client has become
	 * current.
	 */
	public void startSelfieTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		SelfieTribeClient selfieTribeClient = new SelfieTribeClient(app,info,perms);
		selfieTribeClient.setCallback(getTribeCallback());
		selfieTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
		app.setCurrentTribe(selfieTribeClient);
		
		setActiveTribeHandler(new SelfieTribeConfig(perms));
		selfieTribeClient.setMuteStatus(false);
		
		showTribeInvitation(session);
	}
	
	/**
	 * Unlike the other starts, this opens VoiceTribeClientActivity directly instead of the
	 * invitation screen, without CLEAR_TOP and without posting an incoming-invite notification.
	 */
	public void startVoiceTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		VoiceTribeClient voiceTribeClient = new VoiceTribeClient(app, info,perms);
		voiceTribeClient.setCallback(getTribeCallback());
		voiceTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
		app.setCurrentTribe(voiceTribeClient);
		setActiveTribeHandler(new VoiceTribeClientConfig(perms));
		
		// The first four flag values are the same list showTribeInvitation sends; three more are
		// appended for this screen.
		ArrayList<Integer> config = new ArrayList<Integer>();
		
		config.add(2006);
		config.add(2010);
		config.add(2026);
		config.add(2027);
		config.add(1010);
		config.add(1004);
		config.add(1008);
		
		Bundle tbundle = new Bundle();	
		// Same four extras as the invitation screen: session.getTribeId() goes under userID and
		// info.getTribeId() under tribeID.
		tbundle.putString("tribeTitle", info.getTitle());
		tbundle.putString("tribeDesc", info.getDesc());
		tbundle.putString("userID", session.getTribeId());
		tbundle.putString("tribeID", info.getTribeId());
		
		launchActivityWithExtras(VoiceTribeClientActivity.class,config,0,tbundle);
		
	}
	
	/**
	 * Opens IncomingTribeRequest at once and then posts the invitation notification, whose tap
	 * reopens the same screen with the same extras. Both steps read only the session, never the
	 * current tribe, except for the notification's participant text and title.
	 */
	private void showTribeInvitation(TribeSession tribeSession){
		Log2.logInfo("C57LOGModule10UIController", "showTribeInvitation enter");

		TribeInfo2 info = tribeSession.getInfo();
		ArrayList<Integer> config = new ArrayList<Integer>();

		config.add(2006);
		config.add(2010);
		config.add(2026);
		config.add(2027);
		Bundle tbundle = new Bundle();
		tbundle.putString("tribeTitle", info.getTitle());
		tbundle.putString("tribeDesc", info.getDesc());
		tbundle.putString("userID", tribeSession.getTribeId());
		tbundle.putString("tribeID", info.getTribeId());		

		// CLEAR_TOP together with the always-added NEW_TASK: if IncomingTribeRequest is already in
		// its task, the activities above it are removed.
		launchActivityWithExtras(IncomingTribeRequest.class, config, Intent.FLAG_ACTIVITY_CLEAR_TOP, tbundle);
		Log2.logInfo("C57LOGModule10UIController", "IncomingTribeRequest activity launched");
		showIncomingTribeNotification(tribeSession);
		Log2.logInfo("C57LOGModule10UIController", "showTribeInvitation exit");

	}
	
	/**
	 * Posts the ongoing invitation under INCOMING_TRIBE_INVITE after cancelling five other tribe
	 * notifications, ONGOING_TRIBE among them.
	 */
	public void showIncomingTribeNotification(TribeSession tribeSession) {
		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification enter");

		Utils.cancelNotification(app, NotificationIds.TRIBE_ALERT);
		Utils.cancelNotification(app, NotificationIds.ONGOING_TRIBE);
		Utils.cancelNotification(app, NotificationIds.TRIBE_UPDATE);
		Utils.cancelNotification(app, NotificationIds.TRIBE_REMINDER);
		Utils.cancelNotification(app, NotificationIds.TRIBE_RESULT);

		Tribe tribe =  app.getCurrentTribe() ;
		// A music invite has no client of its own and another tribe may still be current, so the
		// current tribe is only used when it belongs to this invitation.
		if(tribe != null && !TextUtils.equals(tribe.getmTribeInfo().getTribeId(), tribeSession.getInfo().getTribeId())){
			tribe = null;
		}
		
		// With no matching tribe, the session's own info supplies the host name.
		TribeInfo2 tribeInfo = tribe == null ? tribeSession.getInfo() : tribe.getmTribeInfo();
		 
		 String tribeHost = "";
		 
		 tribeHost = tribeInfo.getHostName();
		 
		 // Three cases: no matching tribe and a known host give Host: followed by the host name;
		 // no matching tribe and a null host give just Host: ; a matching tribe gives Host:
		 // followed by the participant names from the loop. Example: participants x and null with
		 // default d give Host: x,d.
		 String tribeParticipants = (tribe == null && tribeHost != null) ? "Host: " + tribeHost : "Host: ";
		 // The tribe != null test in the loop condition skips the loop entirely when no tribe
		 // matched.
		 for(int index = 0; tribe != null && index < tribe.getTribeParticipantDetails().size() ; index++){
			 tribeParticipants = tribeParticipants +( tribe.getTribeParticipantDetails().get(index).getDisplayName() == null? app.getMiscSettings().getDefaultUserName() : tribe.getTribeParticipantDetails().get(index).getDisplayName());
			 if(index != tribe.getTribeParticipantDetails().size() -1){
				 tribeParticipants = tribeParticipants + ",";
			 }
		 }

		// Built by hand rather than through launchActivityWithExtras because it has to be wrapped
		// in a PendingIntent; its flags and extras mirror what showTribeInvitation sends.
		Intent intent = new Intent(app, IncomingTribeRequest.class);

		TribeInfo2 info = tribeSession.getInfo();

		ArrayList<Integer> config = new ArrayList<Integer>();

		config.add(2006);
		config.add(2010);
		config.add(2026);
		config.add(2027);
		Bundle tbundle = new Bundle();
		tbundle.putString("tribeTitle", info.getTitle());
		tbundle.putString("tribeDesc", info.getDesc());
		tbundle.putString("userID", tribeSession.getTribeId());
		tbundle.putString("tribeID", info.getTribeId());		

		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("configFlags", config);
		bundle.putAll(tbundle);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT: each new invitation reuses the same
        // PendingIntent and overwrites its extras, so the notification opens the latest
        // invitation.
        PendingIntent inviteIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager mNotificationManager = 
			    (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// The SELFIE title applies only when a matching tribe exists; a music invite, which has no
		// client, always reads Incoming Tribe.
		String tribeType = "Tribe";
		if(tribe != null && tribe.tribeType() == TribeKind.SELFIE){
			tribeType = "Call Xpress";
		}else if(tribe != null && tribe.tribeType() == TribeKind.PICTURE){
			tribeType = "Tribe";
		}else if(tribe != null && tribe.tribeType() == TribeKind.LIVE){
			tribeType = "Tribe";
		}

		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification building notification tribeType - " + tribeType);

		// Unlike the ongoing-tribe notification, no light is set; it stays until its ID is
		// cancelled, as clearTribeNotifications does.
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(app)
		.setSmallIcon(R.drawable.app_icon)
		        .setContentTitle("Incoming "+tribeType)
		        .setContentText(tribeParticipants)
		        .setContentIntent(inviteIntent)
		         .setOngoing(true)
		         .setAutoCancel(false);
		
		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification notifying");

		mNotificationManager.notify(
		        NotificationIds.INCOMING_TRIBE_INVITE,
		        mBuilder.build());
		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification exit");

		
	}
	
	/**
	 * Reports but does not stop an event the current state cannot fire: a new
	 * IllegalStateException naming the event and the state is printed, never thrown, and the
	 * caller fires anyway.
	 */
	private void checkTrigger(UiEvent trigger){
		if(!stateMachine.canFire(trigger)){
			new IllegalStateException("Invalid Trigger Fired: " +trigger +" Current State: "+ stateMachine.getState()).printStackTrace();
		}
	}
	
	/**
	 * Fires USER_UNAUTHORIZED, which every state except SIGNED_OUT permits as a re-entry with an
	 * unauthorized-user action. In SIGNED_OUT, checkTrigger prints its report and the fire is
	 * logged as failed, leaving the state unchanged.
	 */
	@Override
	public void onReady() {
		fireTrigger(USER_UNAUTHORIZED);
	}
}
