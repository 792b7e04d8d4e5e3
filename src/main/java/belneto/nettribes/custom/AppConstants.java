package belneto.nettribes.custom;

/**
 * Values carried by BaseActivity's mute and streaming broadcasts.
 */
public class AppConstants {

	/** muteInfo 0, as AppService and TribeHost send it, mutes the mic. */
	public static final String MUTE_EVENT = "0";

	/**
	 * Values of EVENT_STREAMING_MESSAGE, compared as strings by the receiver.
	 */
	public static final String STARTED_STREAMING_EVENT = "STARTED_STREAMING";
	public static final String STOPPED_STREAMING_EVENT = "STOPPED_STREAMING";
}
