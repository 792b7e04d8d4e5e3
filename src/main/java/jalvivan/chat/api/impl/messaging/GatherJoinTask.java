/*
 * Join request for a gather that sets the user's state to JOIN_REQUESTING as soon as it is built.
 * Its finish hook sets JOIN_REQUESTED, but only while the stored gather is still in SETUP. If the
 * gather is not terminated, the constructor also records the user id against the gather's media id
 * through GatherStateOps.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.Entity.GatherInfoTable;
import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.GatherStateOps;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.GatherState;
import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.logging.Level;

public class GatherJoinTask extends GatherMessageTask{
    private static final ChatLogger log = ChatLogger.create(GatherJoinTask.class.getSimpleName(), Level.INFO);
	private ChatDatabase messageStore;
	private String userId;
	
	public GatherJoinTask(MessageTable entry, String gatherId, String userId,
					ChatDatabase messageStore, UserGatherStateStore gatherStateStore) {
        super(entry, gatherId, gatherStateStore);
		this.userId = userId;
		this.messageStore = messageStore;
        // Set in the constructor, so the state changes even if this message is never sent.
        gatherStateStore.setGatherState(gatherId, UserGatherState.JOIN_REQUESTING);
        // The cast requires the ChatDatabase passed in to also implement GatherStateOps; otherwise
        // construction throws ClassCastException.
        GatherStateOps gatherStateOps = (GatherStateOps) messageStore;
        if(!gatherStateOps.isGatherTerminated(gatherId)) {
            GatherInfoTable gatherInfo = messageStore.getGatherInfoFor(gatherId, userId);
            gatherStateOps.setGatherUserId(gatherId, gatherInfo.getMediaId(), userId);
        }
    }
	
	@Override
	public void finish() {
		super.finish();
		GatherInfoTable gatherInfo = messageStore.getGatherInfoFor(gatherId, userId);
        // The gather is read when finish runs; if it has moved past SETUP, the user's state is
        // left as it was.
        if(GatherState.SETUP == gatherInfo.getGatherState()) {
            gatherStateStore.updateGatherState(gatherId, UserGatherState.JOIN_REQUESTED);
        }
    }
}
