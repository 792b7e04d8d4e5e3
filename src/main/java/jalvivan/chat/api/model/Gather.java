/*
 * Wraps one gather inside a conversation. Its identity, initiator and invite state are fixed at
 * construction, while the attached media can change later. The constructor loads the participant
 * ids from ChatDatabase and keeps all but the current user. Media must be set before sendInvite
 * will proceed, either by attachMedia, which checks that the media exists and records the link, or
 * by setGatherMedia, as Conversation does. sendInvite, join and terminate go through ChatMediaOps
 * and are stamped with the current time, while the inactive and rejected marks are written
 * straight to ChatDatabase.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.ChatMediaOps;
import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.Entity.ChatMediaTable;
import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.ConversationType;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Gather API is exposed to developers to work with Gather paradigm.
 */
public class Gather implements GatherApi {

    private static final ChatLogger logger = ChatLogger.create(Gather.class.getSimpleName(), Level.INFO);
    private final String gatherId;
    private final String convId;
    private final ConversationType convType;
    private final String initiatorUid;
    /**
     * Invite time in epoch milliseconds, or null when no invite timestamp was stored; Conversation
     * derives it with Date.getTime().
     */
    private final Long invitationTime;
    /**
     * Read once at construction, so a later rejectInvite on this object does not change what
     * isInviteRejected returns.
     */
    private final boolean inviteRejected;
    private final ChatDatabase msgLowLevelOps;
    private final ChatMediaOps gatherLowLevelTxApi;
    private final ChatSender chatMgrAbstractApi;
    /**
     * Participant ids read once in the constructor with the current user removed; later changes in
     * the database are not reflected here.
     */
    private List<String> participants;
    /**
     * Assigned only by attachMedia and passed to createMediaMessage by sendInvite; setGatherMedia
     * leaves it unchanged.
     */
    private ChatMediaTable chatMediaEntry;
    private GatherMedia gatherMedia;

    /**
     * Loads the participants of the gather, leaving out the current user.
     */
    public Gather(String gatherId, String convId, String initiatorUid, ConversationType convType,
                  ChatSender chatMgrAbstractApi, ChatMediaOps gatherMediaOps,
                  ChatDatabase msgLowLevelOps, Long inviteTime, boolean inviteRejected) {
        this.gatherId = gatherId;
        this.convId = convId;
        this.convType = convType;
        this.initiatorUid = initiatorUid;
        this.invitationTime = inviteTime;
        this.inviteRejected = inviteRejected;
        this.msgLowLevelOps = msgLowLevelOps;
        this.gatherLowLevelTxApi = gatherMediaOps;
        this.chatMgrAbstractApi = chatMgrAbstractApi;
        participants = msgLowLevelOps.listParticipantIds(gatherId);
        // The break means only the first id equal to the self user id is removed, and
        // getSelfUserId is called again for each entry checked. For example, [a, self, b] becomes
        // [a, b].
        Iterator<String> iterator = participants.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(chatMgrAbstractApi.getSelfUserId())) {
                iterator.remove();
                break;
            }
        }
        logger.info("gatherid: " + this.gatherId + ", convId: " + this.convId + ", convType: " + this.convType + ", initiator Uid: " + this.initiatorUid);
    }

    @Override
    public ChatMessage sendInvite() {
        // The guard looks at gatherMedia, while the message itself is built from chatMediaEntry.
        if (gatherMedia == null) {
            throw new NullPointerException("Cannot start gather without gatherMedia object");
        }
        return gatherLowLevelTxApi.createMediaMessage(convId, gatherId, chatMediaEntry, convType, new Date());
    }


    @Override
    public void join() {
        // Records the join through recordMediaSent with the current time.
        gatherLowLevelTxApi.recordMediaSent(convId, gatherId, convType, new Date());
    }

    @Override
    public void terminate() {
        // Records the end through recordMediaRead with the current time.
        gatherLowLevelTxApi.recordMediaRead(convId, gatherId, convType, new Date());
    }

    @Override
    public String getGatherId() {
        return this.gatherId;
    }

    @Override
    public String getConversationId() {
        return convId;
    }

    @Override
    public ConversationType getConvType() {
        return convType;
    }

    @Override
    public GatherMedia getMediaObject() {
        return gatherMedia;
    }

    public void setGatherMedia(GatherMedia gatherMedia) {
        this.gatherMedia = gatherMedia;
    }

    @Override
    public void attachMedia(String mediaId) {
        logger.info("enter attach media with gatherid: " + gatherId + ", media id: " + mediaId);
        // The media must exist before anything is written. A missing entry throws before the media
        // is attached to the gather record or the GatherMedia change.
        chatMediaEntry = msgLowLevelOps.getMediaById(mediaId);
        if (chatMediaEntry == null) {
            String errorMessage = "Trying to attach an invalid media to Gather. Mediaid: " + mediaId;
            logger.error(errorMessage);
            throw new NullPointerException(errorMessage);
        }
        msgLowLevelOps.attachMediaToGather(mediaId, gatherId);
        // Replaces any GatherMedia set earlier, including one set through setGatherMedia.
        gatherMedia = new GatherMedia(mediaId, gatherId, convId, convType,
                gatherLowLevelTxApi.getGatherMediaOps(), msgLowLevelOps);
    }

    @Override
    public boolean isGatherInitiator() {
        logger.info("Current user id: " + chatMgrAbstractApi.getSelfUserId() + ", initaitor id: " + initiatorUid);
        // Returns false when initiatorUid is null, because equals is called on the self user id.
        return chatMgrAbstractApi.getSelfUserId().equals(initiatorUid);
    }

    @Override
    public Long getInvitationTime() {
        return invitationTime;
    }

    @Override
    public String getInitiatorId() {
        return initiatorUid;
    }

    @Override
    public void markGatherAsInactive() {
        msgLowLevelOps.markGatherAsInactive(gatherId);
    }

    @Override
    public void rejectInvite() {
        // Updates only the stored record; the inviteRejected field of this object keeps its value
        // from construction.
        msgLowLevelOps.markInviteRejected(gatherId);
    }

    @Override
    public boolean isInviteRejected() {
        return this.inviteRejected;
    }

    @Override
    public List<String> getOtherGatherParticipants() {
        // Returns the field itself, so a caller that changes the list changes this object's view
        // of the participants.
        return participants;
    }

    public void printParticipants() {
        // Reads the ids again from the database, so unlike the field this list still includes the
        // current user.
        List<String> participants = msgLowLevelOps.listParticipantIds(gatherId);
        for (String participant : participants) {
            logger.info("Gather participant userID: " + participant);
        }
    }

    @Override
    public String toString() {
        return "Gather{" +
                "gatherId='" + gatherId + '\'' +
                ", convId='" + convId + '\'' +
                ", gatherMedia=" + gatherMedia +
                '}';
    }


}
