package belneto.nettribes.messages;

import android.content.Context;
import android.content.Intent;

import jalvivan.chat.api.model.enums.ChatMediaType;
import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.notifications.EmptyChatOnNotificationActivity;
import belneto.nettribes.notifications.NotificationActivityReceiver;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

/**
 * Tap on the chat notification: opens the conversation named by the extras ("convID",
 * "ChatMediaId", "conversationType"), or the messages home when several conversations are
 * pending. On a cold start the base receiver hands the extras to EmptyChatOnNotificationActivity,
 * which sends them back here once signed in.
 */
public class StartMsgHomeFromAndroidNotificationReceiver extends NotificationActivityReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// canHandle is set by the base onReceive. When it is false, the extras went to
		// EmptyChatOnNotificationActivity instead.
		if (canHandle) {
			NApplication app = (NApplication) context.getApplicationContext();
			try {
				String convId = intent.getStringExtra("convID");
				// No conversation id means several conversations are pending, so the messages home
				// opens instead.
				if (convId == null) {
					TypedEvent<Boolean> showHome = new TypedEvent<Boolean>(UiEvent.SHOW_MSG_HOME, Boolean.class);
					app.getSessionManager().fireTriggerWithArg(showHome, true);
					return;
				}
				ConversationInputParams params = new ConversationInputParams(convId);
				params.setLaunchHomeOnBack(true);
				params.setActivityFlags(new ArrayList<Integer>());
				params.setSource("Notification");
				String mediaId = intent.getStringExtra("ChatMediaId");
				// The media type is set only along with a media id; subclasses pick it through
				// getMediaType.
				if (mediaId != null) {
					params.setMediaId(mediaId);
					params.setMediaType(getMediaType());
				}
				String type = intent.getStringExtra("conversationType");
				// Any other value, including a missing extra, opens the conversation with
				// SHOW_MSG.
				UiEvent event = ConversationType.GROUP.toString().equals(type) ? UiEvent.SHOW_GROUP_CHAT
						: UiEvent.SHOW_MSG;
				app.getSessionManager().fireTriggerWithArg(
						new TypedEvent<ConversationInputParams>(event, ConversationInputParams.class), params);
			} catch (Exception e) {
				// Any failure is only logged, so a malformed notification does not crash the
				// receiver.
				Log2.logError("StartMsgHomeFromAndroidNotificationReceiver", "Unable to open the conversation: " + e);
			}
		}
	}

	/**
	 * Media type of the "ChatMediaId" extra; a chat notification does not say it.
	 */
	protected ChatMediaType getMediaType() {
		// Hook for subclasses whose notification implies the media type.
		return ChatMediaType.UNKNOWN;
	}

	@Override
	protected Class<?> getActivityClass() {
		return EmptyChatOnNotificationActivity.class;
	}
}
