/*
 * Gather control message whose finish hook sets the user's state for its gather to OUT_SESSION
 * after the inherited finish runs.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.UserGatherState;

import java.util.logging.Level;

public class GatherOutSessionTask extends GatherMessageTask {
    private static final ChatLogger log = ChatLogger.create(GatherOutSessionTask.class.getSimpleName(), Level.INFO);

    public GatherOutSessionTask(MessageTable entry, String gatherId,
                                UserGatherStateStore gatherStateStore) {
        super(entry, gatherId, gatherStateStore);

    }

    @Override
    public void finish() {
        super.finish();
        log.info("On Delivered called, calling to update user gather state:- gatherId: " + gatherId + ", user gather state: " + UserGatherState.WAITING);
        // Unlike the join and waiting tasks, this update does not check the stored gather's state
        // first, so it is written whatever that state is.
        gatherStateStore.updateGatherState(gatherId, UserGatherState.OUT_SESSION);
    }
}
