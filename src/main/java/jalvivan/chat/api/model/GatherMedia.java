package jalvivan.chat.api.model;

import jalvivan.chat.api.ChatDatabase;
import jalvivan.chat.api.GatherMediaOps;
import jalvivan.chat.api.GatherStateOps;
import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.ConversationType;
import jalvivan.chat.api.model.enums.GatherMediaState;

import java.util.Date;
import java.util.logging.Level;

/**
 * The media played in one gather. Playback commands go to the other members through
 * GatherMediaOps; the last known position and playing flag are read from the gather state that
 * the store keeps per gather and media id.
 */
public class GatherMedia {
    private static final ChatLogger logger = ChatLogger.create(GatherMedia.class.getSimpleName(), Level.INFO);

    private final String mediaId;
    private final String gatherId;
    private final String convId;
    private final ConversationType convType;
    private final GatherMediaOps gatherMediaOps;
    /**
     * The store also implements GatherStateOps, as the other users of the store assume.
     */
    private final ChatDatabase msgLowLevelOps;

    public GatherMedia(String mediaId, String gatherId, String convId, ConversationType convType,
                       GatherMediaOps gatherMediaOps, ChatDatabase msgLowLevelOps) {
        this.mediaId = mediaId;
        this.gatherId = gatherId;
        this.convId = convId;
        this.convType = convType;
        this.gatherMediaOps = gatherMediaOps;
        this.msgLowLevelOps = msgLowLevelOps;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Position in ms at which the session's media stands, -1 when none is known.
     */
    public long getStartTime() {
        return ((GatherStateOps) msgLowLevelOps).getGatherTimestamp(gatherId, mediaId);
    }

    public boolean getIsPlaying() {
        return ((GatherStateOps) msgLowLevelOps).hasGatherParticipant(gatherId, mediaId);
    }

    // GatherMediaOps' method names do not say which command each sends: removeGatherMedia sends
    // START, markGatherMediaRemoved PLAY, addGatherMedia PAUSE, updateGatherMedia SEEK and
    // addGatherMediaWithState PERIODIC_SYNC (see GatherMediaCommandSender).

    public void sendStart() {
        logger.info("send start, gather id: " + gatherId + ", media id: " + mediaId);
        gatherMediaOps.removeGatherMedia(convId, gatherId, mediaId, convType, new Date());
    }

    public void sendPlay() {
        logger.info("send play, gather id: " + gatherId + ", media id: " + mediaId);
        gatherMediaOps.markGatherMediaRemoved(convId, gatherId, mediaId, convType, new Date());
    }

    public void sendPause(int position) {
        logger.info("send pause, gather id: " + gatherId + ", media id: " + mediaId + ", position: " + position);
        gatherMediaOps.addGatherMedia(convId, gatherId, mediaId, position, convType, new Date());
    }

    public void sendSeek(int position) {
        logger.info("send seek, gather id: " + gatherId + ", media id: " + mediaId + ", position: " + position);
        gatherMediaOps.updateGatherMedia(convId, gatherId, mediaId, position, convType, new Date());
    }

    public void sendPeriodicSync(long position, GatherMediaState state) {
        logger.info("send periodic sync, gather id: " + gatherId + ", media id: " + mediaId
                + ", position: " + position + ", state: " + state);
        gatherMediaOps.addGatherMediaWithState(convId, gatherId, mediaId, position, state, convType, new Date());
    }

    @Override
    public String toString() {
        return "GatherMedia{mediaId=" + mediaId + ", gatherId=" + gatherId + ", convId=" + convId
                + ", convType=" + convType + "}";
    }
}
