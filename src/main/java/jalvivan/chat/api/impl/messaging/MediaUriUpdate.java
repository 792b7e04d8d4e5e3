/*
 * Sends a media URI update as one unsplit fragment: the header typed MEDIA_URI_UPDATE, then ",
 * Body=" and the stored message text, with no length limit applied.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.MessageFragment;

import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MediaUriUpdate extends BaseTxMessage {
    private static final ChatLogger LOG = ChatLogger.create(MediaUriUpdate.class.getSimpleName(), Level.INFO);

    public MediaUriUpdate(MessageTable table) {
        super(table);
    }


    @Override
    public List<MessageFragment> buildFragments() {

        MessageType2 type = MessageType2.MEDIA_URI_UPDATE;
        String header = buildHeader(table.getMessageId(), type, this.table.getTxTimestamp());
        header += ", ";
        header += "Body=" + table.getMessage();
        MessageFragment fragment = new MessageFragment(header, 0, this.table.getTxTimestamp(), null, null);
        // A new list is made on every call, so repeated calls return one fragment instead of
        // accumulating.
        this.fragments = new ArrayList<MessageFragment>();
        this.fragments.add(fragment);
        return this.fragments;
    }
}
