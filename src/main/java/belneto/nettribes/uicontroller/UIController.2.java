package belneto.nettribes.uicontroller;

import static belneto.nettribes.uicontroller.TribeState2.*;
import static belneto.nettribes.uicontroller.UiEvent.*;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.bh;

import iml.tribeway.R;

import d.b.a.b_2;
import d.b.a.d.c_2;
import d.b.a.d.d_2;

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

import java.util.ArrayList;

/**
 * Central dispatcher for UI events. Callers fire UiEvent values, with typed arguments where
 * needed, and the current TribeState2 decides which handler action runs. onReady fires
 * USER_UNAUTHORIZED.
 */
public class UIController implements ReadyListener {
	NApplication app;
	private SignedOutController signedOutHandler;
	private TribeUiController inTribeHandler;
	private TribeInitiationController tribeTransitionHandler;
	private OutsideTribeHandler outsideTribeHandler;
	private InitiatingTribeHandler initiatingTribeHandler;
	UiController activeTribeHandler;
	private UiController pendingTribeHandler;
	private b_2<TribeState2, UiEvent> stateMachine;
	private boolean paused;
	private TribeCallback tribeCallback;
	LockableSelection<GalleryImage> contentSource;
	private LockableSelection<GalleryImage> pictureSource;
	private LockableSelection<GalleryImage> galleryUpdateSource;

	public UIController(NApplication app){
		this.app = app;
		contentSource = new SelectionModel<GalleryImage>();
		pictureSource = new SelectionModel<GalleryImage>();
		galleryUpdateSource = new SelectionModel<GalleryImage>();
		paused = false;
		// The callback is built before the handlers so that getTribeCallback already returns it
		// when any handler or start method attaches it to a tribe client.
		tribeCallback = new QClosure(this);
		initHandlers();
		// Must run after initHandlers. The configuration reads action fields from the handler
		// objects, so with unset handlers it would fail in the try and leave the state machine
		// without transitions.
		configureStateMachine();
	}
	
	/**
	 * Only stores the flag. Nothing in this class reads it except isPaused.
	 */
	public void setPaused(boolean paused){
		this.paused = paused;
		
	}
	public boolean isPaused(){
		return paused;
	}
	
	/**
	 * For a host tribe the text is just "Ongoing". Otherwise it is "Host: " followed by the
	 * participant display names, separated by commas with no spaces. A null name is replaced by
	 * the default user name from the misc settings.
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
			 for(int index = 0; index < tribe.getTribeParticipantDetails().size() ; index++){
				 // Example: participants "Ann", null and "Raj" with default "Guest" give "Host:
				 // Ann,Guest,Raj". With no participants the text is "Host: ".
				 tribeParticipants = tribeParticipants +( tribe.getTribeParticipantDetails().get(index).getDisplayName() == null? app.getMiscSettings().getDefaultUserName() : tribe.getTribeParticipantDetails().get(index).getDisplayName());
				 if(index != tribe.getTribeParticipantDetails().size() -1){
					 tribeParticipants = tribeParticipants + ",";
				 }
			 }
		}
		Intent intent = new Intent(app, InTribeResumeReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT. Repeated calls reuse one broadcast
		// PendingIntent to InTribeResumeReceiver rather than creating new ones.
		PendingIntent in = PendingIntent.getBroadcast(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		NotificationManager mNotificationManager = 
			    (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only SELFIE changes the title. PICTURE, LIVE and every other kind keep "Tribe".
		String tribeType = "Tribe";
		if(tribe.tribeType() == TribeKind.SELFIE){
			tribeType = "Call Xpress";
		}else if(tribe.tribeType() == TribeKind.PICTURE){
			tribeType = "Tribe";
		}else if(tribe.tribeType() == TribeKind.LIVE){
			tribeType = "Tribe";
		}
		bh mBuilder =
		        new bh(app)
		.a(R.drawable.app_icon)
		        .a(tribeType)
		        .b(tribeParticipants)
		        .a(in)
		         .a(Color.WHITE, 1000, 1000)
		         .a(true)
		         .b(false);
		// The fixed ONGOING_TRIBE id means each call replaces the previous ongoing notification
		// instead of stacking.
		mNotificationManager.notify(
		        NotificationIds.ONGOING_TRIBE,
		        mBuilder.a());
		
		
	}
	
	/**
	 * Clears the ongoing, status and invite notifications. The alert, update, reminder and result
	 * ids cancelled in showIncomingTribeNotification are not touched here.
	 */
	public void clearTribeNotifications(){
		Utils.cancelNotification(app, NotificationIds.ONGOING_TRIBE);
		Utils.cancelNotification(app, NotificationIds.TRIBE_STATUS);
		Utils.cancelNotification(app, NotificationIds.INCOMING_TRIBE_INVITE);
	}

	public void fireTrigger(UiEvent trigger){
		checkTrigger(trigger);
		// Any exception from firing is caught, logged at error level and printed, so callers are
		// never told that a trigger failed. Check the log when a screen does not appear.
		try {
			stateMachine.c(trigger);
		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController", "Trigger Fire Failed: " + trigger, LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	public <T> void fireTriggerWithArg(c_2<T, TribeState2, UiEvent> event, T arg){
		checkTrigger(event.a());
		try {
			stateMachine.a(event, arg);
		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController","Trigger Fire Failed: "+ event.a(), LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	public <T,K> void fireTriggerWithArgs(d_2<T,K, TribeState2, UiEvent> event, T arg1,K arg2){
		checkTrigger(event.a());
		try {
			stateMachine.a(event, arg1, arg2);
		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController","Trigger Fire Failed: "+ event.a(), LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	public void launchActivity(Class<?> activityNameClass, Bundle extras){
		launchActivityWithExtras(activityNameClass,new ArrayList<Integer>() , 0, extras);
	}
	
	public void launchActivity(Class<?> activityNameClass,ArrayList<Integer> configFlags,int flags ){
		launchActivityWithExtras(activityNameClass, configFlags,flags, new Bundle());
	}
	
	/**
	 * Extras are copied after "configFlags" is stored, so an extra with the key "configFlags"
	 * would overwrite the list. NEW_TASK is always added because the activity is started from the
	 * application context, not from an Activity.
	 */
	public void launchActivityWithExtras(Class<?> activityNameClass,ArrayList<Integer> configFlags,int flags, Bundle extras){
		Log2.logAtLevel("C57LOGModule10UIController", "Launching Activity: " + activityNameClass.getCanonicalName(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// A null class would already fail at the getCanonicalName call in the log line above,
		// before this check runs.
		if(extras == null || configFlags == null || activityNameClass == null){
			throw new NullPointerException();
		}
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("configFlags", configFlags);
		bundle.putAll(extras);
		Intent intent = new Intent(app, activityNameClass);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|flags);
        app.startActivity(intent);
	}
	
	/**
	 * Does nothing when there is no current tribe. Otherwise the tribe is paused first and then
	 * dropped from the application, so it is no longer the current tribe afterwards.
	 */
	public void pauseTribe(){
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

	/**
	 * Public, unlike setActiveTribeHandler. The start methods use it to stage a second handler
	 * configuration for a later phase.
	 */
	public void setPendingTribeHandler(UiController handler) {
		this.pendingTribeHandler = handler;
		
	}

	TribeCallback getTribeCallback() {
		return tribeCallback;
	}


	/**
	 * Returns the same object as getContentSource, typed as MutableSelection rather than
	 * LockableSelection.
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
		// The state machine is created here, before the handlers, and starts in SIGNED_OUT. Each
		// handler gets this controller and the application, so none of them may use the state
		// machine from its constructor before configureStateMachine has run.
		stateMachine = new b_2<TribeState2, UiEvent>(TribeState2.SIGNED_OUT);
		signedOutHandler = new SignedOutController(this, app);
		outsideTribeHandler = new OutsideTribeHandler(this, app);
		initiatingTribeHandler = new InitiatingTribeHandler(this, app);
		inTribeHandler = new TribeUiController(this, app);
		tribeTransitionHandler = new TribeInitiationController(this, app);
	}
	
	/**
	 * All five states are configured inside a single try. An exception part way through skips
	 * every state after it and is only logged, so the controller is left partly configured.
	 */
	private void configureStateMachine(){
		try {
			// Each typed event pairs a UiEvent with the Class of its argument, or two Classes for
			// the d_2 events. These objects are declared once and reused in every state below. The
			// Class given here must match the type parameter, and callers of fireTriggerWithArg
			// and fireTriggerWithArgs must pass one of these events with a matching argument.
			c_2<MessageParticipants, TribeState2, UiEvent> enterGroupDetails = new c_2<MessageParticipants, TribeState2, UiEvent>(UiEvent.ENTER_GROUP_DETAILS, MessageParticipants.class);
			c_2<ConversationInputParams, TribeState2, UiEvent> showMsg = new c_2<ConversationInputParams, TribeState2, UiEvent>(SHOW_MSG, ConversationInputParams.class);
			c_2<Boolean, TribeState2, UiEvent> showMsgHome = new c_2<Boolean, TribeState2, UiEvent>(SHOW_MSG_HOME, Boolean.class);
			c_2<String, TribeState2, UiEvent> showHome = new c_2<String, TribeState2, UiEvent>(SHOW_HOME, String.class);
			d_2<String,Integer,TribeState2,UiEvent> showTribeDetails = new d_2<String, Integer, TribeState2, UiEvent>(UiEvent.SHOW_TRIBE_DETAILS,String.class,Integer.class);
			c_2<String, TribeState2, UiEvent> showProfile = new c_2<String, TribeState2, UiEvent>(SHOW_PROFILE, String.class);
			c_2<String, TribeState2, UiEvent> rejectInvite = new c_2<String, TribeState2, UiEvent>(REJECT_INVITE, String.class);
			d_2<String,Integer,TribeState2,UiEvent> appHomeTribeEnd = new d_2<String, Integer, TribeState2, UiEvent>(UiEvent.APP_HOME_TRIBE_END,String.class,Integer.class);
			c_2<String, TribeState2, UiEvent> selectGroupMembers = new c_2<String, TribeState2, UiEvent>(SELECT_GROUP_MEMBERS, String.class);
			c_2<ConversationMembers, TribeState2, UiEvent> addGroupMembers = new c_2<ConversationMembers, TribeState2, UiEvent>(ADD_GROUP_MEMBERS, ConversationMembers.class);
			c_2<ConversationMembers, TribeState2, UiEvent> removeGroupMembers = new c_2<ConversationMembers, TribeState2, UiEvent>(REMOVE_GROUP_MEMBERS, ConversationMembers.class);
			c_2<ConversationInputParams, TribeState2, UiEvent> showGroupChat = new c_2<ConversationInputParams, TribeState2, UiEvent>(SHOW_GROUP_CHAT, ConversationInputParams.class);
			c_2<ConversationMembers, TribeState2, UiEvent> showMsgRecipientsEvent = new c_2<ConversationMembers, TribeState2, UiEvent>(SHOW_MSG_RECIPIENTS, ConversationMembers.class);
			c_2<TribeSession, TribeState2, UiEvent>  incomingTribe = new c_2<TribeSession, TribeState2, UiEvent>(INCOMING_TRIBE, TribeSession.class);
			c_2<TribeSession, TribeState2, UiEvent>  incomingMusicTribe = new c_2<TribeSession, TribeState2, UiEvent>(INCOMING_MUSIC_TRIBE, TribeSession.class);
			c_2<TribeSession, TribeState2, UiEvent>  incomingVoiceTribe = new c_2<TribeSession, TribeState2, UiEvent>(INCOMING_VOICE_TRIBE, TribeSession.class);
			c_2<TribeSession, TribeState2, UiEvent>  incomingSelfieTribe = new c_2<TribeSession, TribeState2, UiEvent>(INCOMING_SELFIE_TRIBE, TribeSession.class);
			c_2<TribeSession, TribeState2, UiEvent>  incomingPictureTribe = new c_2<TribeSession, TribeState2, UiEvent>(INCOMING_PICTURE_TRIBE, TribeSession.class);
			c_2<TribeSession, TribeState2, UiEvent>  incomingLiveTribe = new c_2<TribeSession, TribeState2, UiEvent>(INCOMING_LIVE_TRIBE, TribeSession.class);
			c_2<Integer, TribeState2, UiEvent> startTone = new c_2<Integer, TribeState2, UiEvent>(START_TONE, Integer.class);
			c_2<Integer, TribeState2, UiEvent> stopTone = new c_2<Integer, TribeState2, UiEvent>(STOP_TONE, Integer.class);
			c_2<Integer, TribeState2, UiEvent> updateHeadphoneStatus = new c_2<Integer, TribeState2, UiEvent>(UPDATE_HEADPHONE_STATUS, Integer.class);
			c_2<Integer, TribeState2, UiEvent> updatePhoneCallStatus = new c_2<Integer, TribeState2, UiEvent>(UPDATE_PHONE_CALL_STATUS, Integer.class);
			c_2<ReTribeInfo, TribeState2, UiEvent> closePendingPicTribe = new c_2<ReTribeInfo, TribeState2, UiEvent>(CLOSE_PENDING_PIC_TRIBE, ReTribeInfo.class);
			c_2<ReTribeInfo, TribeState2, UiEvent> closePendingLiveTribe = new c_2<ReTribeInfo, TribeState2, UiEvent>(CLOSE_PENDING_LIVE_TRIBE, ReTribeInfo.class);
			c_2<ReTribeInfo, TribeState2, UiEvent> closePendingSelfieTribe = new c_2<ReTribeInfo, TribeState2, UiEvent>(CLOSE_PENDING_SELFIE_TRIBE, ReTribeInfo.class);
			d_2<Boolean,Boolean,TribeState2,UiEvent> showSearchContacts = new d_2<Boolean, Boolean, TribeState2, UiEvent>(SHOW_SEARCH_CONTACTS, Boolean.class, Boolean.class);
			c_2<Boolean, TribeState2, UiEvent> showNotifications= new c_2<Boolean, TribeState2, UiEvent>(SHOW_NOTIFICATIONS, Boolean.class);
			c_2<String[], TribeState2, UiEvent> callUser = new c_2<String[], TribeState2, UiEvent>(CALL_USER, String[].class);
			c_2<String[], TribeState2, UiEvent> quickShare = new c_2<String[], TribeState2, UiEvent>(QUICK_SHARE, String[].class);
			c_2<String, TribeState2, UiEvent> postPlaylist = new c_2<String, TribeState2, UiEvent>(POST_PLAYLIST, String.class);
			c_2<PlaylistPostData, TribeState2, UiEvent> postFailedPlaylist = new c_2<PlaylistPostData, TribeState2, UiEvent>(POST_FAILED_PLAYLIST, PlaylistPostData.class);
			c_2<String, TribeState2, UiEvent> postAddPlaylist = new c_2<String, TribeState2, UiEvent>(POST_ADD_PLAYLIST, String.class);
			c_2<Boolean, TribeState2, UiEvent> handleShareIntent = new c_2<Boolean, TribeState2, UiEvent>(HANDLE_SHARE_INTENT, Boolean.class);
			
			// SIGNED_OUT binds actions for sign-in, sign-out, forced logout and the start tone.
			// USER_UNAUTHORIZED, which onReady fires, is not named in this state.
			stateMachine.b(TribeState2.SIGNED_OUT)
			.a(SIGN_IN_SUCCESS, OUTSIDE_TRIBE)
			.a(SIGNED_IN, OUTSIDE_TRIBE)
			.a(CHANGE_STATE_SIGNED_IN, OUTSIDE_TRIBE)
			.a(LOGIN_NOT_FOUND)
			.a(FB_SIGN_IN)
			.a(GOOGLE_SIGN_IN)
			.a(UiEvent.SIGNED_OUT)
			.a(RESET_CONTROLLER)
			.a(UPDATE_HEADPHONE_STATUS)
			.a(UPDATE_PHONE_CALL_STATUS)
			.a(NETWORK_DISCONNECTED)
			.a(START_TONE)
			
			.a(UiEvent.SIGNED_OUT,signedOutHandler.signInAction)
			.a(FB_SIGN_IN,signedOutHandler.facebookSignInAction)
			.a(GOOGLE_SIGN_IN,signedOutHandler.googleSignInAction)
			.a(FORCE_SIGNOUT,signedOutHandler.forceLogoutAction)
			.a(startTone,outsideTribeHandler.startToneAction, Integer.class)
			
			;
			// Outside tribe state
			stateMachine.b(OUTSIDE_TRIBE)
			.a(LIVE_TRIBE_HOME,INITIATING_TRIBE)
			.a(PICTURE_HOME, INITIATING_TRIBE)
			.a(MUSIC_HOME,INITIATING_TRIBE)
			.a(INITIATE_MUSIC_TRIBE,INITIATING_TRIBE)
			.a(INITIATE_PICTURE_RETRIBE,INITIATING_TRIBE)
			.a(RESTART_PENDING_PICTURE_TRIBE,INITIATING_TRIBE)
			.a(RESTART_PENDING_LIVE_TRIBE,INITIATING_TRIBE)
			.a(INITIATE_LIVE_RETRIBE,INITIATING_TRIBE)
			.a(INITIATE_LIVE_TRIBE,INITIATING_TRIBE)
			.a(INITIATE_SELFIE_TRIBE,INITIATING_TRIBE)
			.a(INITIATE_PICTURE_TRIBE,INITIATING_TRIBE)
			.a(SETUP_LIVE_TRIBE,INITIATING_TRIBE)
			.a(SETUP_SELFIE_TRIBE,INITIATING_TRIBE)
			.a(SETUP_PICTURE_TRIBE,INITIATING_TRIBE)
			
			.a(START_TRIBE,TRIBE_TRANSITION)
			.a(START_VOICE_TRIBE,TRIBE_TRANSITION)
			.a(JOIN_TRIBE,TRIBE_TRANSITION)
			.a(UiEvent.SIGNED_OUT,TribeState2.SIGNED_OUT)
			.a(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.a(RESET_CONTROLLER,TribeState2.SIGNED_OUT)
			.a(CREATE_COVER_PHOTO)
			.a(USER_UNAUTHORIZED)
			.a(CANCEL_TRIBE)
			.a(TRIBE_CANCELLED)
			.a(CALL_USER)
			.a(SIGNED_IN)
			.a(SIGN_IN_SUCCESS)
			.a(CHANGE_STATE_SIGNED_IN)
			.a(LAUNCH_HOME)
			.a(RETURN_HOME)
			.a(SHOW_HOME)
			.a(APP_HOME)
			.a(APP_HOME_TRIBE_END)
			.a(CONTENT_SELECTED)
			.a(SHOW_MSG_HOME)
			.a(SHOW_MSG)
			.a(NEW_MSG)
			.a(SHOW_SETTINGS)
			.a(SHOW_CONTACTS)
			.a(SHOW_PROFILE)
			.a(SHOW_TRIBE_DETAILS)


			.a(INCOMING_TRIBE)
			.a(INCOMING_MUSIC_TRIBE)
			.a(INCOMING_PICTURE_TRIBE)
			.a(INCOMING_LIVE_TRIBE)
			.a(INCOMING_VOICE_TRIBE)
			.a(INCOMING_SELFIE_TRIBE)
			.a(REJECT_INVITE)

			.a(SHOW_MSG_RECIPIENTS)
			.a(ENTER_GROUP_DETAILS)
			.a(SELECT_GROUP_MEMBERS)
			.a(SHOW_GROUP_CHAT)
			.a(ADD_GROUP_MEMBERS)
			.a(REMOVE_GROUP_MEMBERS)

			.a(START_TONE)
			.a(STOP_TONE)
			.a(NETWORK_EXPNASION)
			.a(SHOW_SEARCH_CONTACTS)
			.a(SHOW_NOTIFICATIONS)
			.a(UPDATE_HEADPHONE_STATUS)
			.a(UPDATE_PHONE_CALL_STATUS)
			.a(NETWORK_DISCONNECTED)
			.a(CLOSE_PENDING_LIVE_TRIBE)
			.a(CLOSE_PENDING_PIC_TRIBE)
			.a(CLOSE_PENDING_SELFIE_TRIBE)
			.a(POST_PLAYLIST)
			.a(POST_FAILED_PLAYLIST)
			.a(POST_ADD_PLAYLIST)
			.a(QUICK_SHARE)
			.a(HANDLE_SHARE_INTENT)
			.a(TRIBE_ENDED)
			.a(TRIBE_CLEAR_AFTER_CANCEL)
			.a(quickShare,outsideTribeHandler.quickShareAction, String[].class)
			.a(postPlaylist,outsideTribeHandler.postPlaylistAction, String.class)
			.a(postFailedPlaylist,outsideTribeHandler.postFailedPlaylistAction, PlaylistPostData.class)
			.a(postAddPlaylist,outsideTribeHandler.postAddPlaylistAction, String.class)
			.a(UiEvent.CANCEL_TRIBE,outsideTribeHandler.cancelAction)
			.a(handleShareIntent,outsideTribeHandler.handleShareIntentAction,Boolean.class)
			.a(UiEvent.TRIBE_CANCELLED,outsideTribeHandler.cancelAction)
			.a(callUser,outsideTribeHandler.callUserAction, String[].class)
			.a(USER_UNAUTHORIZED,outsideTribeHandler.userUnauthorizedAction)
			.a(APP_HOME,outsideTribeHandler.appHomeAction)
			.a(appHomeTribeEnd,outsideTribeHandler.appHomeTribeEndAction, String.class, Integer.class)
			.a(SIGN_IN_SUCCESS,outsideTribeHandler.signInSuccessAction)
			.a(LAUNCH_HOME,outsideTribeHandler.launchHomeAction)
			.a(SIGNED_IN,outsideTribeHandler.signedInAction)
			.a(CHANGE_STATE_SIGNED_IN,outsideTribeHandler.changeStateSignedInAction)
			.a(incomingVoiceTribe,outsideTribeHandler.incomingVoiceTribeAction, TribeSession.class)			
			.a(incomingSelfieTribe,outsideTribeHandler.incomingSelfieTribeAction, TribeSession.class)
			.a(incomingTribe,outsideTribeHandler.incomingTribeAction, TribeSession.class)
			.a(incomingMusicTribe,outsideTribeHandler.incomingMusicTribeAction, TribeSession.class)
			.a(startTone,outsideTribeHandler.startToneAction, Integer.class)
			.a(stopTone,outsideTribeHandler.stopToneAction, Integer.class)
			.a(updateHeadphoneStatus,outsideTribeHandler.headphoneStatusAction, Integer.class)
			.a(incomingPictureTribe,outsideTribeHandler.incomingPictureTribeAction, TribeSession.class)
			.a(incomingLiveTribe,outsideTribeHandler.incomingLiveTribeAction, TribeSession.class)
			.a(showMsgRecipientsEvent,outsideTribeHandler.showMsgRecipientsAction, ConversationMembers.class)
			.a(showMsg,outsideTribeHandler.showMsgAction, ConversationInputParams.class)
			.a(showGroupChat,outsideTribeHandler.showGroupChatAction, ConversationInputParams.class)
			.a(closePendingLiveTribe,outsideTribeHandler.closePendingLiveTribeAction, ReTribeInfo.class)
			.a(closePendingSelfieTribe,outsideTribeHandler.closePendingSelfieTribeAction, ReTribeInfo.class)
			.a(closePendingPicTribe,outsideTribeHandler.closePendingPicTribeAction, ReTribeInfo.class)

			.a(selectGroupMembers,outsideTribeHandler.selectGroupMembersAction, String.class)
			.a(addGroupMembers,outsideTribeHandler.addGroupMembersAction, ConversationMembers.class)
			.a(removeGroupMembers,outsideTribeHandler.removeGroupMembersAction, ConversationMembers.class)

			.a(showHome,outsideTribeHandler.showHomeAction, String.class)
			.a(showProfile,outsideTribeHandler.showProfileAction, String.class)
			.a(showTribeDetails,outsideTribeHandler.showTribeDetailsAction, String.class, Integer.class)
			.a(RETURN_HOME,outsideTribeHandler.appHomeAction)
			.a(showMsgHome,outsideTribeHandler.showMsgHomeAction, Boolean.class)
			.a(NEW_MSG,outsideTribeHandler.newMsgAction)
			.a(SHOW_SETTINGS,outsideTribeHandler.showSettingsAction)
			.a(CONTENT_SELECTED,outsideTribeHandler.contentSelectedAction)
			.a(SHOW_CONTACTS,outsideTribeHandler.showContactsAction)
			.a(showSearchContacts,outsideTribeHandler.showSearchContactsAction, Boolean.class, Boolean.class)
			.a(enterGroupDetails,outsideTribeHandler.enterGroupDetailsAction, MessageParticipants.class)
			.a(showNotifications,outsideTribeHandler.showNotificationsAction, Boolean.class)
			.a(NETWORK_EXPNASION,outsideTribeHandler.networkExpansionAction)
			.a(CREATE_COVER_PHOTO,outsideTribeHandler.createCoverPhotoAction)
			.a(rejectInvite,outsideTribeHandler.rejectInviteAction, String.class)
			.a(TRIBE_CLEAR_AFTER_CANCEL,outsideTribeHandler.tribeClearAfterCancelAction)
			;

			// INITIATE_*, SETUP_* and RESTART_PENDING_* move OUTSIDE_TRIBE into this state, and
			// their actions are bound here. RESTART_PENDING_PICTURE_TRIBE and
			// RESTART_PENDING_LIVE_TRIBE reuse the picture and live retribe actions.
			stateMachine.b(INITIATING_TRIBE)
			.a(START_TRIBE,TRIBE_TRANSITION)
			.a(JOIN_TRIBE,TRIBE_TRANSITION)
			.a(APP_HOME,OUTSIDE_TRIBE)
			.a(APP_HOME_TRIBE_END,OUTSIDE_TRIBE)
			.a(CANCEL_TRIBE,OUTSIDE_TRIBE)
			.a(UiEvent.SIGNED_OUT,TribeState2.SIGNED_OUT)
			.a(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.a(TRIBE_CLEAR_AFTER_CANCEL,OUTSIDE_TRIBE)
			.a(USER_UNAUTHORIZED)
			.a(RETURN_HOME)
			.a(PICTURE_HOME)
			.a(LIVE_TRIBE_HOME)
			.a(MUSIC_HOME)
			.a(SHOW_HOME)
			.a(SHOW_MSG_HOME)
			.a(SHOW_MSG)
			.a(NEW_MSG)
			.a(SHOW_SETTINGS)
			.a(PICTURE_SELECTED)
			.a(CONTENT_SELECTED)
			.a(SHOW_CONTACTS)
			.a(SHOW_PROFILE)
			.a(SHOW_TRIBE_DETAILS)
			.a(INCOMING_TRIBE)
			.a(INCOMING_MUSIC_TRIBE)
			.a(INCOMING_PICTURE_TRIBE)
			.a(INCOMING_LIVE_TRIBE)
			.a(INCOMING_VOICE_TRIBE)
			.a(INCOMING_SELFIE_TRIBE)
			.a(TRIBE_INV_DESC)
			.a(REJECT_INVITE)
			.a(SHOW_MSG_RECIPIENTS)
			.a(ENTER_GROUP_DETAILS)
			.a(SELECT_GROUP_MEMBERS)
			.a(SHOW_GROUP_CHAT)
			.a(ADD_GROUP_MEMBERS)
			.a(REMOVE_GROUP_MEMBERS)
			.a(START_TONE)
			.a(STOP_TONE)
			.a(NETWORK_EXPNASION)
			.a(SHOW_SEARCH_CONTACTS)
			.a(SHOW_NOTIFICATIONS)
			.a(UPDATE_HEADPHONE_STATUS)
			.a(UPDATE_PHONE_CALL_STATUS)
			.a(NETWORK_DISCONNECTED)
			.a(TRIBE_CANCELLED)
			.a(SETUP_LIVE_TRIBE)
			.a(SETUP_SELFIE_TRIBE)
			.a(SETUP_PICTURE_TRIBE)

			.a(USER_UNAUTHORIZED,outsideTribeHandler.userUnauthorizedAction)

			.a(PICTURE_HOME,initiatingTribeHandler.pictureHomeAction)
			.a(LIVE_TRIBE_HOME,initiatingTribeHandler.liveTribeHomeAction)
			.a(MUSIC_HOME,initiatingTribeHandler.musicHomeAction)
			.a(INITIATE_MUSIC_TRIBE,initiatingTribeHandler.initiateMusicTribeAction)
			.a(INITIATE_PICTURE_RETRIBE,initiatingTribeHandler.initiatePictureRetribeAction)
			.a(INITIATE_LIVE_RETRIBE,initiatingTribeHandler.initiateLiveRetribeAction)
			.a(INITIATE_PICTURE_TRIBE,initiatingTribeHandler.initiatePictureTribeAction)
			.a(INITIATE_LIVE_TRIBE,initiatingTribeHandler.initiateLiveTribeAction)
			.a(INITIATE_SELFIE_TRIBE,initiatingTribeHandler.initiateSelfieTribeAction)
			.a(TRIBE_CANCELLED,initiatingTribeHandler.tribeCancelledAction)
			.a(showMsg,initiatingTribeHandler.showMsgAction, ConversationInputParams.class)
			.a(showHome,initiatingTribeHandler.showHomeAction, String.class)
			.a(showProfile,initiatingTribeHandler.showProfileAction, String.class)
			.a(showTribeDetails,initiatingTribeHandler.showTribeDetailsAction, String.class, Integer.class)
			.a(incomingTribe,initiatingTribeHandler.incomingTribeAction, TribeSession.class)
			.a(incomingMusicTribe,initiatingTribeHandler.incomingMusicTribeAction, TribeSession.class)
			.a(incomingVoiceTribe,initiatingTribeHandler.incomingVoiceTribeAction, TribeSession.class)
			.a(incomingPictureTribe,initiatingTribeHandler.incomingPictureTribeAction, TribeSession.class)
			.a(incomingLiveTribe,initiatingTribeHandler.incomingLiveTribeAction, TribeSession.class)
			.a(incomingSelfieTribe,initiatingTribeHandler.incomingSelfieTribeAction, TribeSession.class)
			.a(showMsgRecipientsEvent,initiatingTribeHandler.showMsgRecipientsAction, ConversationMembers.class)
			.a(startTone,outsideTribeHandler.startToneAction, Integer.class)
			.a(stopTone,outsideTribeHandler.stopToneAction, Integer.class)
			.a(updateHeadphoneStatus,outsideTribeHandler.headphoneStatusAction, Integer.class)
			.a(RETURN_HOME,initiatingTribeHandler.returnHomeAction)
			.a(showMsgHome,initiatingTribeHandler.showMsgHomeAction, Boolean.class)
			.a(NEW_MSG,initiatingTribeHandler.newMsgAction)
			.a(SHOW_SETTINGS,initiatingTribeHandler.showSettingsAction)
			.a(SHOW_CONTACTS,initiatingTribeHandler.showContactsAction)
			.a(TRIBE_INV_DESC,initiatingTribeHandler.tribeInvDescAction)
			.a(RESTART_PENDING_PICTURE_TRIBE,initiatingTribeHandler.initiatePictureRetribeAction) 
			.a(RESTART_PENDING_LIVE_TRIBE,initiatingTribeHandler.initiateLiveRetribeAction) 
			.a(rejectInvite,initiatingTribeHandler.rejectInviteAction, String.class)
			.a(CONTENT_SELECTED,initiatingTribeHandler.contentSelectedAction)
			.a(SETUP_LIVE_TRIBE,initiatingTribeHandler.setupLiveTribeAction)
			.a(SETUP_PICTURE_TRIBE,initiatingTribeHandler.setupPictureTribeAction)
			.a(SETUP_SELFIE_TRIBE,initiatingTribeHandler.setupSelfieTribeAction)
			.a(PICTURE_SELECTED,initiatingTribeHandler.pictureSelectedAction)
			.a(enterGroupDetails,initiatingTribeHandler.enterGroupDetailsAction, MessageParticipants.class)
			.a(showSearchContacts,initiatingTribeHandler.showSearchContactsAction, Boolean.class, Boolean.class)
			.a(showNotifications,initiatingTribeHandler.showNotificationsAction, Boolean.class)
			.a(NETWORK_EXPNASION,initiatingTribeHandler.networkExpansionAction)
			.a(showGroupChat,initiatingTribeHandler.showGroupChatAction, ConversationInputParams.class)
			.a(selectGroupMembers,initiatingTribeHandler.selectGroupMembersAction, String.class)
			.a(addGroupMembers,initiatingTribeHandler.addGroupMembersAction, ConversationMembers.class)
			.a(removeGroupMembers,initiatingTribeHandler.removeGroupMembersAction, ConversationMembers.class)
			;

			// Here START_TRIBE is bound to joinTribeAction and JOIN_TRIBE to startTribeAction.
			// TRIBE_CANCELLED returns to INITIATING_TRIBE, while NETWORK_DISCONNECTED stays here
			// and runs the ending-confirm action.
			stateMachine.b(TRIBE_TRANSITION)
			.a(TRIBE_STARTED,IN_TRIBE)
			.a(APP_HOME,OUTSIDE_TRIBE)
			.a(APP_HOME_TRIBE_END,OUTSIDE_TRIBE)
			.a(CREATE_COVER_PHOTO,OUTSIDE_TRIBE)
			.a(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.a(TRIBE_CANCELLED,INITIATING_TRIBE)
			.a(USER_UNAUTHORIZED)
			.a(END_TRIBE)
			.a(CANCEL_TRIBE)

			.a(START_TONE)
			.a(STOP_TONE)
			.a(UPDATE_HEADPHONE_STATUS)
			.a(UPDATE_PHONE_CALL_STATUS)
			.a(NETWORK_DISCONNECTED)
			.a(JOIN_TRIBE)
			.a(SHOW_HOME)
			.a(SHOW_MSG)
			.a(SHOW_MSG_HOME)
			
			.a(startTone,outsideTribeHandler.startToneAction, Integer.class)
			.a(stopTone,outsideTribeHandler.stopToneAction, Integer.class)
			.a(updateHeadphoneStatus,outsideTribeHandler.headphoneStatusAction, Integer.class)
			

			.a(START_TRIBE,tribeTransitionHandler.joinTribeAction)
			.a(USER_UNAUTHORIZED,inTribeHandler.userUnauthorizedAction)
			.a(START_VOICE_TRIBE,tribeTransitionHandler.voiceTribeAction)
			.a(JOIN_TRIBE,tribeTransitionHandler.startTribeAction)
			.a(END_TRIBE,tribeTransitionHandler.cancelTribeAction)
			.a(UiEvent.CANCEL_TRIBE,tribeTransitionHandler.showTribeEndingAction)
			.a(NETWORK_DISCONNECTED,tribeTransitionHandler.showTribeEndingConfirmAction)
			.a(UiEvent.TRIBE_ENDING,tribeTransitionHandler.endTribeAction)
			.a(RESTART_TRIBE,tribeTransitionHandler.retryJoinTribeAction)
			;

			// TRIBE_STARTED is bound to muteToggleAction here. NETWORK_DISCONNECTED and END_TRIBE
			// lead back to TRIBE_TRANSITION.
			stateMachine.b(IN_TRIBE)
			.a(RESTART_TRIBE,TRIBE_TRANSITION)
			.a(START_TRIBE,TRIBE_TRANSITION)
			.a(END_TRIBE,TRIBE_TRANSITION)
			.a(APP_HOME,OUTSIDE_TRIBE)
			.a(APP_HOME_TRIBE_END,OUTSIDE_TRIBE)
			.a(NETWORK_DISCONNECTED,TRIBE_TRANSITION)
			.a(CREATE_COVER_PHOTO,OUTSIDE_TRIBE)
			.a(FORCE_SIGNOUT,TribeState2.SIGNED_OUT)
			.a(USER_UNAUTHORIZED)

			.a(TRIBE_FAILED)
			.a(TRIBE_STARTED)
			.a(STATE_HOME)
			.a(RETURN_HOME)
			.a(PICTURE_HOME)
			.a(LIVE_TRIBE_HOME)
			.a(MUSIC_HOME)
			.a(SHOW_HOME)
			.a(INTRIBE_RESUME)
			.a(SHOW_MSG_HOME)
			.a(SHOW_MSG)
			.a(SHOW_SETTINGS)
			.a(NEW_MSG)
			.a(SHOW_CONTACTS)
			.a(CONTENT_SELECTED)
			.a(PICTURE_SELECTED)
			.a(SHOW_PROFILE)
			.a(SHOW_TRIBE_DETAILS)
			.a(SELECT_CONTENT)
			.a(USERS_ADDED)

			.a(INCOMING_TRIBE)
			.a(INCOMING_MUSIC_TRIBE)
			.a(INCOMING_PICTURE_TRIBE)
			.a(INCOMING_LIVE_TRIBE)
			.a(SHOW_MSG_RECIPIENTS)
			.a(ENTER_GROUP_DETAILS)
			.a(SELECT_GROUP_MEMBERS)
			.a(SHOW_GROUP_CHAT)
			.a(ADD_GROUP_MEMBERS)
			.a(REMOVE_GROUP_MEMBERS)
			.a(START_TONE)
			.a(STOP_TONE)
			.a(NETWORK_EXPNASION)
			.a(SHOW_SEARCH_CONTACTS)
			.a(SHOW_NOTIFICATIONS)
			.a(MY_TURN_REQUEST_ACCEPTED)
			.a(ACCEPT_MY_TURN_REQUEST)
			.a(REVOKE_MY_TURN_REQUEST)
			.a(UPDATE_HEADPHONE_STATUS)
			.a(UPDATE_PHONE_CALL_STATUS)
			.a(SHOW_SETTINGS,inTribeHandler.openSettingsAction)
			.a(USER_UNAUTHORIZED,inTribeHandler.userUnauthorizedAction)
			.a(TRIBE_STARTED,inTribeHandler.muteToggleAction)
			.a(STATE_HOME,inTribeHandler.openCurrentActivityAction)
			.a(INTRIBE_RESUME,inTribeHandler.intribeResumeAction)
			.a(PICTURE_HOME,inTribeHandler.pictureHomeAction)
			.a(LIVE_TRIBE_HOME,inTribeHandler.liveTribeHomeAction)
			.a(MUSIC_HOME,inTribeHandler.musicHomeAction)
			.a(showMsg,inTribeHandler.showMsgAction, ConversationInputParams.class)
			.a(showHome,inTribeHandler.showHomeAction, String.class)
			.a(showProfile,inTribeHandler.showProfileAction, String.class)
			.a(showTribeDetails,inTribeHandler.showTribeDetailsAction, String.class, Integer.class)
			.a(incomingTribe,inTribeHandler.incomingTribeAction, TribeSession.class)
			.a(incomingMusicTribe,inTribeHandler.incomingMusicTribeAction, TribeSession.class)
			
			.a(incomingPictureTribe,outsideTribeHandler.incomingPictureTribeAction, TribeSession.class)
			.a(incomingLiveTribe,outsideTribeHandler.incomingLiveTribeAction, TribeSession.class)
			.a(showMsgRecipientsEvent, inTribeHandler.showMsgRecipientsAction, ConversationMembers.class)
			.a(startTone,inTribeHandler.startToneAction, Integer.class)
			.a(stopTone,inTribeHandler.stopToneAction, Integer.class)
			.a(updateHeadphoneStatus,inTribeHandler.headphoneStatusAction, Integer.class)
			.a(updatePhoneCallStatus,inTribeHandler.phoneCallStatusAction, Integer.class)
			.a(RETURN_HOME,inTribeHandler.returnHomeAction)
			.a(showMsgHome,inTribeHandler.showMsgHomeAction, Boolean.class)
			.a(NEW_MSG,inTribeHandler.newMsgAction)
			.a(SHOW_CONTACTS,inTribeHandler.showContactsAction)
			.a(showGroupChat,inTribeHandler.showGroupChatAction, ConversationInputParams.class)
			.a(selectGroupMembers,inTribeHandler.selectGroupMembersAction, String.class)
			.a(addGroupMembers,inTribeHandler.addGroupMembersAction, ConversationMembers.class)
			.a(removeGroupMembers,inTribeHandler.removeGroupMembersAction, ConversationMembers.class)
			.a(SELECT_CONTENT,inTribeHandler.selectContentAction)
			.a(CONTENT_SELECTED,inTribeHandler.contentSelectedAction)
			.a(PICTURE_SELECTED,inTribeHandler.showContentSelectedAction)
			.a(enterGroupDetails,inTribeHandler.enterGroupDetailsAction, MessageParticipants.class)
			.a(showSearchContacts,inTribeHandler.showSearchContactsAction, Boolean.class, Boolean.class)
			.a(showNotifications,inTribeHandler.showNotificationsAction, Boolean.class)
			.a(NETWORK_EXPNASION,inTribeHandler.networkExpansionAction)
			.a(USERS_ADDED,inTribeHandler.inviteNextAction)
			.a(MY_TURN_REQUEST_ACCEPTED,inTribeHandler.myTurnRequestAcceptedAction)
			.a(ACCEPT_MY_TURN_REQUEST,inTribeHandler.acceptMyTurnRequestAction)
			.a(TRIBE_FAILED,inTribeHandler.tribeFailedAction)
			.a(REVOKE_MY_TURN_REQUEST,inTribeHandler.revokeMyTurnRequestAction)
			;

		} catch (Exception e) {
			Log2.logAtLevel("C57LOGModule10UIController", "UI State Machine Configuration Failed", LogLevel.APP_LOG_LEVEL_ERROR);
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Unlike the other start methods, this one creates no tribe client and does not set the
	 * current tribe. The invitation notification therefore uses whatever tribe the application
	 * currently holds. info is read here but not passed on.
	 */
	public void startMusicTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		setActiveTribeHandler(new MusicTribeMenuConfig(perms));
		showTribeInvitation(session);
	}
	
	public void startPictureTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		
		PictureTribeClient pictureTribeClient = new PictureTribeClient(app,info,perms);
		pictureTribeClient.setCallback(getTribeCallback());

  	    pictureTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
  	    // The new client must become the current tribe before showTribeInvitation.
  	    // showIncomingTribeNotification reads the title and participant list from
  	    // app.getCurrentTribe(), not from the session.
  	    app.setCurrentTribe(pictureTribeClient);
		
		setActiveTribeHandler(new PictureReceiverConfig(perms));
		// A picture invitation keeps two handlers: the receiver configuration is active now, and
		// the share configuration is held as pending.
		setPendingTribeHandler(new PictureShareExtendedConfig(perms));

		showTribeInvitation(session);
	}
	
	public void startLiveTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		LiveTribeClient liveTribeClient =  new LiveTribeClient(app,info,perms);
		liveTribeClient.setCallback(getTribeCallback());
		liveTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
		app.setCurrentTribe(liveTribeClient);
		setActiveTribeHandler(new LiveClientConfig(perms));
		
		// As with picture tribes, the client configuration is active and the host configuration is
		// held as pending.
		setPendingTribeHandler(new LiveHostExtendedConfig(perms));
		
		showTribeInvitation(session);
	}
	
	public void startSelfieTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		SelfieTribeClient selfieTribeClient = new SelfieTribeClient(app,info,perms);
		selfieTribeClient.setCallback(getTribeCallback());
		selfieTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
		app.setCurrentTribe(selfieTribeClient);
		
		setActiveTribeHandler(new SelfieTribeConfig(perms));
		// Mute is cleared on the new client after its handler is set, so a selfie invite always
		// starts unmuted.
		selfieTribeClient.setMuteStatus(false);
		
		showTribeInvitation(session);
	}
	
	/**
	 * Voice invitations skip showTribeInvitation. The client activity is opened directly with no
	 * incoming-request screen and no invitation notification. Its config list is the invitation
	 * list plus three more values.
	 */
	public void startVoiceTribe(TribeSession session){
		TribeInfo2 info = session.getInfo();
		TribePermissions perms = session.getPermissions();
		
		VoiceTribeClient voiceTribeClient = new VoiceTribeClient(app, info,perms);
		voiceTribeClient.setCallback(getTribeCallback());
		voiceTribeClient.incomingInvite(session.getTribeId(),info.getTribeId(),session.getState());
		app.setCurrentTribe(voiceTribeClient);
		setActiveTribeHandler(new VoiceTribeClientConfig(perms));
		
		ArrayList<Integer> config = new ArrayList<Integer>();
		
		config.add(2006);
		config.add(2010);
		config.add(2026);
		config.add(2027);
		config.add(1010);
		config.add(1004);
		config.add(1008);
		
		Bundle tbundle = new Bundle();	
		tbundle.putString("tribeTitle", info.getTitle());
		tbundle.putString("tribeDesc", info.getDesc());
		tbundle.putString("userID", session.getTribeId());
		tbundle.putString("tribeID", info.getTribeId());
		
		// Flags 0 means only FLAG_ACTIVITY_NEW_TASK is set, with no CLEAR_TOP as used for the
		// invitation screen.
		launchActivityWithExtras(VoiceTribeClientActivity.class,config,0,tbundle);
		
	}
	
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

		// CLEAR_TOP is OR'd with the NEW_TASK that launchActivityWithExtras always adds. The
		// incoming-request activity is launched first, and only then is the notification posted.
		launchActivityWithExtras(IncomingTribeRequest.class, config, Intent.FLAG_ACTIVITY_CLEAR_TOP, tbundle);
		Log2.logInfo("C57LOGModule10UIController", "IncomingTribeRequest activity launched");
		showIncomingTribeNotification(tribeSession);
		Log2.logInfo("C57LOGModule10UIController", "showTribeInvitation exit");

	}
	
	public void showIncomingTribeNotification(TribeSession tribeSession) {
		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification enter");

		// Cancels every other tribe notification before the invite is posted, so only the
		// invitation notification is left for this tribe.
		Utils.cancelNotification(app, NotificationIds.TRIBE_ALERT);
		Utils.cancelNotification(app, NotificationIds.ONGOING_TRIBE);
		Utils.cancelNotification(app, NotificationIds.TRIBE_UPDATE);
		Utils.cancelNotification(app, NotificationIds.TRIBE_REMINDER);
		Utils.cancelNotification(app, NotificationIds.TRIBE_RESULT);

		Tribe tribe =  app.getCurrentTribe() ;
		
		TribeInfo2 tribeInfo = tribe.getmTribeInfo();
		 
		 String tribeHost = "";
		 
		 tribeHost = tribeInfo.getHostName();
		 
		 String tribeParticipants = "Host: ";
		 // Same text rule as showTribeNotification. For participants "Ann", null and "Raj", with a
		 // default name "Guest", the result is "Host: Ann,Guest,Raj". An empty list gives "Host:
		 // ".
		 for(int index = 0; index < tribe.getTribeParticipantDetails().size() ; index++){
			 tribeParticipants = tribeParticipants +( tribe.getTribeParticipantDetails().get(index).getDisplayName() == null? app.getMiscSettings().getDefaultUserName() : tribe.getTribeParticipantDetails().get(index).getDisplayName());
			 if(index != tribe.getTribeParticipantDetails().size() -1){
				 tribeParticipants = tribeParticipants + ",";
			 }
		 }

		Intent intent = new Intent(app, IncomingTribeRequest.class);

		TribeInfo2 info = tribeSession.getInfo();

		// The extras are rebuilt here the same way as in showTribeInvitation and
		// launchActivityWithExtras. Tapping the notification therefore opens IncomingTribeRequest
		// with the same configFlags, keys and flags as the direct launch. Keep the three in step.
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
        // Request code 0 with FLAG_UPDATE_CURRENT. A later invite updates the extras of the same
        // pending activity intent instead of creating a new one, so the notification always opens
        // the newest invite.
        PendingIntent inviteIntent = PendingIntent.getActivity(app, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager mNotificationManager = 
			    (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String tribeType = "Tribe";
		if(tribe.tribeType() == TribeKind.SELFIE){
			tribeType = "Call Xpress";
		}else if(tribe.tribeType() == TribeKind.PICTURE){
			tribeType = "Tribe";
		}else if(tribe.tribeType() == TribeKind.LIVE){
			tribeType = "Tribe";
		}

		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification building notification tribeType - " + tribeType);

		bh mBuilder =
		        new bh(app)
		.a(R.drawable.app_icon)
		        .a("Incoming "+tribeType)
		        .b(tribeParticipants)
		        .a(inviteIntent)
		         .a(true)
		         .b(false);
		
		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification notifying");

		// The fixed INCOMING_TRIBE_INVITE id means a second invite replaces the first notification
		// rather than adding one.
		mNotificationManager.notify(
		        NotificationIds.INCOMING_TRIBE_INVITE,
		        mBuilder.a());
		Log2.logInfo("C57LOGModule10UIController", "showIncomingTribeNotification exit");

		
	}
	
	private void checkTrigger(UiEvent trigger){
		// The check never stops a trigger. When the call returns false, an IllegalStateException
		// is built and its stack trace printed with the event and current state, but it is never
		// thrown, so fireTrigger and its variants go on to fire the event anyway.
		if(!stateMachine.d(trigger)){
			new IllegalStateException("Invalid Trigger Fired: " +trigger +" Current State: "+ stateMachine.a()).printStackTrace();
		}
	}
	
	/**
	 * Every ready callback is turned into USER_UNAUTHORIZED on the state machine, whatever state
	 * it is in at the time.
	 */
	@Override
	public void onReady() {
		fireTrigger(USER_UNAUTHORIZED);
	}
}
