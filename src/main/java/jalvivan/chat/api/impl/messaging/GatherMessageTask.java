/*
 * Gather control command that also carries the gather id and the shared per-user gather state
 * store. Subclasses read and update these in their hooks, while the fragment format comes from
 * GatherCtrlCommandTask.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.UserGatherStateStore;
import jalvivan.chat.api.impl.ChatLogger;

import java.util.logging.Level;

public class GatherMessageTask extends GatherCtrlCommandTask {
    private static final ChatLogger log = ChatLogger.create(GatherMessageTask.class.getSimpleName(), Level.INFO);

    protected String gatherId;
    protected UserGatherStateStore gatherStateStore;

    public GatherMessageTask(MessageTable entry, String gatherId,
                             UserGatherStateStore gatherStateStore) {
        super(entry);
        this.gatherId = gatherId;
        this.gatherStateStore = gatherStateStore;
    }
}
