package belneto.nettribes.messages;

import jalvivan.chat.api.model.enums.ChatMediaType;

/**
 * Tap on the gather invitation notification: opens the conversation of the single invitation on
 * its YouTube media, or the messages home when several invitations are pending.
 */
public class StartMsgHomeFromGatherNotification extends StartMsgHomeFromAndroidNotificationReceiver {

	@Override
	protected ChatMediaType getMediaType() {
		// A gather invitation's media is YouTube, so the conversation opens on it.
		return ChatMediaType.YOUTUBE;
	}
}
