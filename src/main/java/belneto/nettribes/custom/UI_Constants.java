package belneto.nettribes.custom;

import belneto.nettribes.uicontroller.NApplication;

/**
 * Extra keys, special values and durations that TempBaseActivity's receivers and message bars use.
 * Each key is the one that the sender of the broadcast puts.
 */
public class UI_Constants {

	/** SHOW_TOAST_INFO_MESSAGE and SHOW_STATUS_INFO_MESSAGE (NApplication). */
	public static final String SHOW_TOAST_INFO_INTENT_MESSAGE = NApplication.EXTRA_TOAST_INFO_MESSAGE;
	/**
	 * Both message keys come from NApplication, so the sender and these receivers always use the
	 * same strings.
	 */
	public static final String SHOW_STATUS_INFO_MESSAGE = NApplication.EXTRA_STATUS_INFO_MESSAGE;

	/** A toast or status message with this text clears the shown messages instead. */
	public static final String CLEAR_ALL_MESSAGES = "CLEAR_ALL_MESSAGES";

	/** Message durations as showInfoMessage and showErrorMessage take them: -1 stays until dismissed. */
	public static final int TOAST_SCR_DURATION_FOREVER = -1;
	public static final int TOAST_SCR_DURATION_LONGEST = 3500;

	/** EVENT_MUTE_ACTION (AppService, TribeHost): 0 mutes the mic, 1 unmutes it. */
	public static final String IS_MUTED_KEY = Constants.EVENT_MUTE_MESSAGE;

	/** EVENT_STREAMING_ACTION: true when streaming starts. */
	public static final String STREAMING_BUTTON_INTENT_VALUE = "streaming";

	/** SHOW_MYT_REQUEST_POPUP (ImageTribeHost), REMOVE_MY_TURN_LOADING, ENABLE_DISABLE_REQUEST_MY_TURN. */
	public static final String SHOW_MY_TURN_POPUP_USER_ID = "userID";
	/**
	 * Same string as SHOW_MY_TURN_POPUP_USER_ID, so either name reads the same extra.
	 */
	public static final String MY_TURN_LOADING_USERID = "userID";
	/**
	 * Key of the flag that ENABLE_DISABLE_REQUEST_MY_TURN and REMOVE_MY_TURN_LOADING are read
	 * with.
	 */
	public static final String MY_TURN_LOADING_USER_STATUS = "enable";
	public static final String SHOW_OK_POPUP = "popup";

	/** SET_USER_NAME: the name to show. */
	public static final String USER_NAME = "userName";

	/** FORCE_LOG_OUT: the message to show, and the actions handed to the logout. */
	public static final String FORCE_LOG_OUT_MESSAGE_EXTRA = Constants.FORCE_LOG_OUT_MESSAGE;
	/**
	 * These are intent actions rather than extra keys.
	 */
	public static final String SET_FORCE_LOG_OUT_INTENT_ACTION = "belneto.nettribes.SET_FORCE_LOG_OUT";
	public static final String REMOVE_FROM_STREAM_INTENT_ACTION = "belneto.nettribes.REMOVE_FROM_STREAM";

	/** The self picture in the picture cache, and the factor it is scaled down by. */
	public static final String SELF_PROFILE_IMAGE_ID = "self";
	/**
	 * A factor of 2 gives the self picture half the size of the original.
	 */
	public static final int SCALE_DOWN_FACTOR_SELF = 2;

	public static final String DEFAULT_STATUS_TITLE = "Available";
	public static final String INIT_PROGRESS_MESSAGE = "Connecting...";
	public static final String UNABLE_TO_ESTABLISH_COMMECTION = "Unable to establish connection";
}
