/*
 * Gather control command with no extra state or hooks; it sends the stored message in the
 * GatherCtrlCommandTask fragment format.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;

import java.util.logging.Level;

public class GatherUpdateTask extends GatherCtrlCommandTask {
    private static final ChatLogger log = ChatLogger.create(GatherUpdateTask.class.getSimpleName(), Level.INFO);

    public GatherUpdateTask(MessageTable entry) {
        super(entry);
    }
}
