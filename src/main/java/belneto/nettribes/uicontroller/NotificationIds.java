package belneto.nettribes.uicontroller;

/**
 * Ids of the app's tray notifications. Names that the code posts under one name and cancels
 * under another share one value: the world list (WORLD_NOTIFICATION / _ID), missed tribes
 * (MISSED_TRIBE / MISSED_TRIBE_NOTIFICATION_ID), connection requests (CONNECTION_NOTIFICATION /
 * _ID / CONNECTION_REQUEST), gather invitations (GATHER_NOTIFICATION / GATHER_INVITE_NOTIFICATION_ID),
 * the incoming tribe invitation (INCOMING_TRIBE_INVITE / INCOMING_TRIBE / TRIBE_NOTIFICATION_ID),
 * the ongoing tribe (ONGOING_TRIBE / ACTIVE_TRIBE) and the sign-in prompt (SIGNED_OUT /
 * LOGIN_NOTIFICATION).
 */
public class NotificationIds {
	/**
	 * Values must stay distinct between different notifications, since posting under an id already
	 * shown replaces that notification. An alias is set from its primary constant, not a literal,
	 * so renumbering keeps posting and cancelling on one id.
	 */
	public static final int WORLD_NOTIFICATION_ID = 1;
	public static final int WORLD_NOTIFICATION = WORLD_NOTIFICATION_ID;
	public static final int TRIBE_NOTIFICATION_ID = 2;
	public static final int INCOMING_TRIBE_INVITE = TRIBE_NOTIFICATION_ID;
	public static final int INCOMING_TRIBE = TRIBE_NOTIFICATION_ID;
	public static final int CHAT_NOTIFICATION_ID = 3;
	public static final int CONNECTION_NOTIFICATION_ID = 4;
	public static final int CONNECTION_NOTIFICATION = CONNECTION_NOTIFICATION_ID;
	public static final int CONNECTION_REQUEST = CONNECTION_NOTIFICATION_ID;
	public static final int PRESENCE_NOTIFICATION_ID = 5;
	public static final int COMMENT_NOTIFICATION_ID = 6;
	public static final int LIKE_NOTIFICATION_ID = 7;
	public static final int MISSED_TRIBE_NOTIFICATION_ID = 8;
	public static final int MISSED_TRIBE = MISSED_TRIBE_NOTIFICATION_ID;
	public static final int GATHER_INVITE_NOTIFICATION_ID = 9;
	public static final int GATHER_NOTIFICATION = GATHER_INVITE_NOTIFICATION_ID;
	public static final int ONGOING_TRIBE = 10;
	public static final int ACTIVE_TRIBE = ONGOING_TRIBE;
	public static final int SIGNED_OUT = 11;
	public static final int LOGIN_NOTIFICATION = SIGNED_OUT;
	/**
	 * Each of these tribe notifications has its own id, so they can be shown at the same time.
	 */
	public static final int TRIBE_STATUS = 12;
	public static final int TRIBE_ALERT = 13;
	public static final int TRIBE_UPDATE = 14;
	public static final int TRIBE_REMINDER = 15;
	public static final int TRIBE_RESULT = 16;
}
