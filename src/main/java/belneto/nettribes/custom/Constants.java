package belneto.nettribes.custom;

import belneto.nettribes.uicontroller.NApplication;

/**
 * Intent actions and extra keys that BaseActivity's receivers read and its popups send. Each key
 * is the one that the sender of the broadcast puts.
 */
public class Constants {

	/** SHOW_MYT_REQUEST_POPUP (ImageTribeHost): the requesting user's id. */
	public static final String TARGET_AUDIENCE = "userID";

	/** Sent when the host accepts or rejects a my-turn request, with TARGET_AUDIENCE. */
	public static final String MY_TURN_REQUEST_ACCEPT = "belneto.nettribes.MY_TURN_REQUEST_ACCEPT";
	/**
	 * Carries TARGET_AUDIENCE, like the accept action.
	 */
	public static final String MY_TURN_REQUEST_REJECT = "belneto.nettribes.MY_TURN_REQUEST_REJECT";

	/** NOTIFY_PRESENCE_INFO (NotifyPresenceService): the user's id and PresenceStatus. */
	public static final String NOTIFY_PRESENCE_INFO_ID = "userID";
	/**
	 * NOTIFY_PRESENCE_INFO_ID has the same value, "userID", as TARGET_AUDIENCE. Each broadcast
	 * keeps its own constant.
	 */
	public static final String NOTIFY_PRESENCE_INFO_STATUS = "PresenceInfo";

	/** EVENT_MUTE_ACTION (AppService, TribeHost): 0 mutes the mic, 1 unmutes it. */
	public static final String EVENT_MUTE_MESSAGE = "muteInfo";

	/** EVENT_STREAMING_ACTION: STARTED_STREAMING_EVENT or STOPPED_STREAMING_EVENT. */
	public static final String EVENT_STREAMING_MESSAGE = "streamingInfo";

	/** SHOW_STATUS_INFO_MESSAGE and SHOW_TOAST_INFO_MESSAGE (NApplication). */
	public static final String STATUS_INFO_MESSAGE = NApplication.EXTRA_STATUS_INFO_MESSAGE;
	/**
	 * These take NApplication's values, so sender and receiver always use the same key.
	 */
	public static final String ERROR_MESSAGE = NApplication.EXTRA_ERROR_MESSAGE;
	public static final String MSG_DURATION = NApplication.EXTRA_MSG_DURATION;
	public static final String TOAST_INFO_MESSAGE = NApplication.EXTRA_TOAST_INFO_MESSAGE;

	/** SET_MESSAGE_NOTIFICATION_ACTION: the message to show. */
	public static final String SET_MESSAGE_NOTIFICATION_DETAILS = "messageNotificationDetails";

	/** Extras of the SignIn intent started on a forced logout. */
	public static final String FORCE_LOG_OUT_MESSAGE = "forceLogOutMessage";
	/**
	 * Second extra of the forced-logout SignIn intent.
	 */
	public static final String RESTART = "restart";
}
