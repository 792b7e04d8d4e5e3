/*
 * Gather control message whose finish hook moves the user's state for this gather to WAITING. It
 * does so only while the stored gather, looked up by gather id and user id, is still in SETUP;
 * otherwise the state stays as it was.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.GatherState;
import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.logging.Level;

public class GatherWaitingTask extends GatherMessageTask{
    private static final ChatLogger log = ChatLogger.create(GatherWaitingTask.class.getSimpleName(), Level.INFO);
	private ChatDatabase messageStore;
	private String userId;
	
	public GatherWaitingTask(MessageTable entry, String gatherId, String userId,
			ChatDatabase messageStore, UserGatherStateStore gatherStateStore) {
        super(entry, gatherId, gatherStateStore);
		this.userId = userId;
		this.messageStore = messageStore;
	}
	
	@Override
	public void finish() {
		super.finish();
		log.info("On Delivered called, calling to update user gather state:- gatherId: " + gatherId + ", user gather state: " + UserGatherState.WAITING);
        // The gather info is read when the hook runs, not when the task was built, so a gather
        // that left SETUP in the meantime does not get its user moved to WAITING.
        GatherInfoTable gatherInfo = messageStore.getGatherInfoFor(gatherId, userId);
        if(GatherState.SETUP == gatherInfo.getGatherState()) {
            gatherStateStore.updateGatherState(gatherId, UserGatherState.WAITING);
        }
	}
}
