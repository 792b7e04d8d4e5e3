/*
 * Gather control message whose finish hook moves the user into the gather session and informs the
 * app through broadcasts. It looks up the user's current state for this gather in the shared
 * UserGatherStateStore. A missing state is only logged. Any state other than IN_SESSION leads to
 * marking the stored gather ongoing, switching the state to IN_SESSION and sending an enter
 * broadcast. A state already at IN_SESSION sends a participant-update broadcast instead.
 */
package jalvivan.chat.api.impl.messaging;

import android.content.Intent;
import android.os.Bundle;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.logging.Level;

public class EnterGatherTask extends GatherMessageTask {
    private static final ChatLogger log = ChatLogger.create(EnterGatherTask.class.getSimpleName(), Level.INFO);
	private ChatDatabase messageStore;
	private String groupId;
	private ChatSender chatContext;
	
	public EnterGatherTask(MessageTable entry, String gatherId, String groupId,
			UserGatherStateStore gatherStateStore, ChatDatabase messageStore, ChatSender chatContext) {
        super(entry, gatherId, gatherStateStore);
		this.groupId = groupId;
		this.chatContext = chatContext;
		this.messageStore = messageStore;
	}
	
	@Override
	public void finish() {
		super.finish();
		UserGatherState gatherState = gatherStateStore.getGatherState(gatherId);
		if(gatherState == null) {
			log.warn("Gather state is null and user received ack");
		} else if(UserGatherState.IN_SESSION != gatherState){
			// The stored gather is marked ongoing before the state becomes IN_SESSION and before
			// the UI is told.
			messageStore.markGatherOngoing(gatherId);
            gatherStateStore.updateGatherState(gatherId, UserGatherState.IN_SESSION);
			Intent intent = new Intent("belneto.nettribes.ENTER_GATHER");
			// setPackage limits delivery to receivers in this app's own package; the extras carry
			// the group id as convID and the gather id as gatherID.
			intent.setPackage(chatContext.getAppContext().getPackageName());
			Bundle extras = new Bundle();
			extras.putString("convID", groupId);
			extras.putString("gatherID", gatherId);
			intent.putExtras(extras);
			chatContext.getAppContext().sendBroadcast(intent);
        } else {
			log.warn("Gather participant update calling in chat ack delivered to server");
			// The user is already in session, so the state is not written again and only the
			// participant-update action goes out, with the same extras.
			Intent intent = new Intent("belneto.nettribes.GATHER_PARTICIPANT_UPDATE");
			intent.setPackage(chatContext.getAppContext().getPackageName());
			Bundle extras = new Bundle();
			extras.putString("convID", groupId);
			extras.putString("gatherID", gatherId);
			intent.putExtras(extras);
			chatContext.getAppContext().sendBroadcast(intent);
		}
	}
}
