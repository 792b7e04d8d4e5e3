/*
 * Base for outgoing chat messages that wraps a stored MessageTable row: by default it yields the
 * raw stored text as one fragment with index 0, and send and finish do nothing unless a subclass
 * overrides them.
 */
package jalvivan.chat.api.impl.messaging;

import jalvivan.chat.api.Entity.MessageTable;
import jalvivan.chat.api.model.MessageFragment;

import belneto.nettribes.messages.MessageType2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BaseTxMessage implements TxMessage {
    protected MessageTable table;
    protected List<MessageFragment> fragments;

    public BaseTxMessage(MessageTable table) {
        this.table = table;
        this.fragments = new ArrayList<>();
    }

    @Override
    public String getMessageId() {
        return table.getMessageId();
    }

    @Override
    public List<MessageFragment> buildFragments() {
        // For simple message, and other types we do not need to do anything
        MessageFragment fragment = new MessageFragment(table.getMessage(), 0, table.getTxTimestamp(), null, null);
        // Appends to the shared list rather than replacing it, so calling this twice returns two
        // identical fragments.
        fragments.add(fragment);
        return fragments;
    }

    @Override
    public void send() {

    }

    @Override
    public void finish() {

    }



    /**
     * Example: millis 1000 and id m1 give "SRV_U=,SRV_UTC=,SRV_MS=,Timestamp=1000,MsgId=m1,
     * MsgType=" followed by type.toString(); a null date throws.
     */
    public static String buildHeader(String messageId, MessageType2 type, Date date) {
        String header = "SRV_U=,SRV_UTC=,SRV_MS=,";
        header += "Timestamp=";

        long millis = date.getTime();

        header += millis;

        header += ",";
        header += "MsgId=";
        header += messageId;
        header += ", ";
        header += "MsgType=";
        header += type.toString();


        return header;
    }


    @Override
    public MessageTable getMessageTable() {
        return table;
    }
}
