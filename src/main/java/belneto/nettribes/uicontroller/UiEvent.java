/*
 * Names the triggers the UI controller's state machine can receive: sign-in and home screens,
 * messaging and groups, tribe setup and lifecycle, my-turn handling, network changes and
 * pending-tribe cleanup. Each constant carries a camel-case string label, which the private
 * constructor stores. Several constants are fired from QClosure's tribe callbacks, so renaming or
 * removing them changes what those callbacks drive.
 */
package belneto.nettribes.uicontroller;

// Triggers fired on the UI controller's state machine.
public enum UiEvent{
	
	SIGNED_OUT("signedOut"),
	FB_SIGN_IN("fbSignIn"),
	GOOGLE_SIGN_IN("googleSignIn"),
	LOGIN_NOT_FOUND("loginNotFound"),
	SIGN_IN_SUCCESS("signInSuccess"),
	/**
	 * Passed as the triggerEvent extra on a version mismatch, but only while the channel is still
	 * alive.
	 */
	APP_HOME("appHome"),
	/**
	 * Fired with two arguments, the ended tribe's ID as a String and an Integer, when a tribe ends
	 * with no pending target state or with no shared images.
	 */
	APP_HOME_TRIBE_END("appHomeOnTribeEnd"),
	RETURN_HOME("returnHome"),
	LAUNCH_HOME("launchHome"),
	INTRIBE_RESUME("inTribeResume"),	
	SHOW_HOME("showHome"),						
	SHOW_MSG_HOME("showMsgHome"),
	SHOW_MSG("showMsg"),
	NEW_MSG("newMsg"),
	SHOW_MSG_RECIPIENTS("showMsgRecipients"),
	ENTER_GROUP_DETAILS("enterGroupDetails"),
	SELECT_GROUP_MEMBERS("selectGroupMembers"),
	ADD_GROUP_MEMBERS("addGroupMembers"),
	REMOVE_GROUP_MEMBERS("removeGroupMembers"),
	SHOW_GROUP_CHAT("showGroupChat"),
	SHOW_SETTINGS("showSettings"),
	SHOW_CONTACTS("showContacts"),
	SHOW_PROFILE("showProfile"),
	SHOW_TRIBE_DETAILS("showTribeDetails"),
	
	INCOMING_TRIBE("incomingTribe"),
	INCOMING_MUSIC_TRIBE("incomingMusicTribe"),
	INCOMING_PICTURE_TRIBE("incomingPicTribe"),
	INCOMING_VOICE_TRIBE("incomingVoiceTribe"),
	INCOMING_SELFIE_TRIBE("incomingSelfieTribe"),
	INCOMING_LIVE_TRIBE("incomingLiveTribe"),		
	INITIATE_PICTURE_TRIBE("initiatePictureTribe"),
	INITIATE_SELFIE_TRIBE("initiateSelfieTribe"),				
	INITIATE_LIVE_TRIBE("initiateLiveTribe"),
	INITIATE_PICTURE_RETRIBE("initiatePictureReTribe"),
	INITIATE_LIVE_RETRIBE("initiateLiveReTribe"),
	PICTURE_HOME("pictureHome"),
	LIVE_TRIBE_HOME("liveTribeHome"),
	INITIATE_MUSIC_TRIBE("initiateMusicTribe"),
	MUSIC_HOME("musicHome"),
	CONTENT_SELECTED("contentSelected"),
	PICTURE_SELECTED("pictureSelected"),
	TRIBE_INV_DESC("tribeInvDescription"), 
	START_TRIBE("startTribe"),
	SETUP_PICTURE_TRIBE("setupPictureTribe"),
	SETUP_LIVE_TRIBE("setupLiveTribe"),			
	SETUP_SELFIE_TRIBE("setupSelfieTribe"),
	START_VOICE_TRIBE("startVoiceTribe"),
	
	JOIN_TRIBE("joinTribe"),
	/**
	 * Fired when a tribe is created, just before its notification is shown.
	 */
	TRIBE_STARTED("tribeStarted"),
	END_TRIBE("endTribe"),
	CANCEL_TRIBE("cancelTribe"),
	/**
	 * Fired after the group-exit broadcast when a tribe starts ending.
	 */
	TRIBE_ENDING("tribeEnding"),
	TRIBE_ENDED("tribeEnded"),
	SHOW_CONNECTIONS("showConnections"),
	SHOW_SEARCH_CONTACTS("showSearchContact"),
	SHOW_NOTIFICATIONS("showNotifications"),
	SELECT_CONTENT("selectMedia"),
	REJECT_INVITE("rejectInvite"),
	START_TONE("startTone"),
	STOP_TONE("stopTone"),
	UPDATE_HEADPHONE_STATUS("updateHeadphoneStatus"),
	UPDATE_PHONE_CALL_STATUS("updatePhoneCallStatus"),
	USERS_ADDED("usersAdded"),
	STATE_HOME("stateHome"),

	/**
	 * The my-turn triggers are fired from onMyTurnAccepted, onMyTurnRequested and onMyTurnRevoked in
	 * QClosure, so renaming them changes what those callbacks drive.
	 */
	MY_TURN_REQUEST_ACCEPTED("myTurnRequestAccepted"),
	ACCEPT_MY_TURN_REQUEST("acceptMyTurnRequest"),
	REVOKE_MY_TURN_REQUEST("revokeMyTurnRequest"),
	SIGNED_IN("signedIn"),
	CHANGE_STATE_SIGNED_IN("changeStateSignedIn"),
	NETWORK_DISCONNECTED("networkDisconnected"),
	NETWORK_EXPNASION("networkExpansion"),
	CALL_USER("callUser"),
	RESTART_PENDING_PICTURE_TRIBE("restartPendingPictureTribe"),
	RESTART_PENDING_LIVE_TRIBE("restartPendingLiveTribe"),
	CREATE_COVER_PHOTO("createCoverPhoto"),
	USER_UNAUTHORIZED("userUnAuthorized"),
	FORCE_SIGNOUT("forceSignOut"),
	POST_PLAYLIST("postPlaylist"),
	POST_FAILED_PLAYLIST("postFailedPlaylist"),
	POST_ADD_PLAYLIST("postAddPlaylist"),
	QUICK_SHARE("quickShare"),


	CLOSE_PENDING_PIC_TRIBE("closePendingPicTribe"),
	CLOSE_PENDING_LIVE_TRIBE("closePendingLiveTribe"),
	CLOSE_PENDING_SELFIE_TRIBE("closePendingSelfieTribe"),
	RESET_CONTROLLER("resetController"),
	/**
	 * TRIBE_FAILED and TRIBE_CANCELLED are each fired right after tribe notifications are cleared.
	 */
	TRIBE_FAILED("tribeFailed"),
	RESTART_TRIBE("restartTribe"),
	TRIBE_CANCELLED("tribeCancelled"),
	TRIBE_CLEAR_AFTER_CANCEL("tribeClearAfterCancel"),
	HANDLE_SHARE_INTENT("handleShareIntent");
	
	/**
	 * The label is only stored here; ordinal, name() and valueOf work from the constant
	 * identifiers, not from this string.
	 */
	private UiEvent(String value){
		this.value = value;
	}
	private final String value;
}
