package jalvivan.chat.api.model;

import java.util.Date;

/**
 * One part of a chat message as it is sent: the text of the part, its sequence number and its
 * send, receive and server times.
 */
public class MessageFragment {
    private String fragmentPacket;
    private int seqNum;
    private Date txTimeStamp;
    private Date rxTimeStamp;
    private Date srvrTimeStamp;

    /**
     * Each Date is stored as given, not copied. Changing one afterwards changes this fragment's
     * times.
     */
    public MessageFragment(String fragmentPacket, int seqNum, Date txTimeStamp, Date rxTimeStamp,
            Date srvrTimeStamp) {
        this.fragmentPacket = fragmentPacket;
        this.seqNum = seqNum;
        this.txTimeStamp = txTimeStamp;
        this.rxTimeStamp = rxTimeStamp;
        this.srvrTimeStamp = srvrTimeStamp;
    }

    public String getFragmentPacket() {
        return fragmentPacket;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public Date getTxTimeStamp() {
        return txTimeStamp;
    }
}
