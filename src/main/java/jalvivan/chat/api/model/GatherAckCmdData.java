package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather ACK command: who acknowledges, and the playback position and playing flag of the session, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherAckCmdData {
    private String userId;
    private String gatherId;
    private long time;
    private boolean playing;

    /**
     * Used by JSON deserialisation.
     */
    public GatherAckCmdData() {
    }

    public GatherAckCmdData(String userId, String gatherId) {
        this.userId = userId;
        this.gatherId = gatherId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGatherId() {
        return gatherId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public String toString() {
        return "GatherAckCmdData{" + "userId=" + userId + ", gatherId=" + gatherId + ", time=" + time + ", playing=" + playing + "}";
    }
}
