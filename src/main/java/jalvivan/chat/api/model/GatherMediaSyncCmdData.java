/*
 * Adds a playback state to the time command data, so one JSON object carries gather id, media id,
 * position and state. Jackson builds it through the no-argument constructor, and NON_NULL drops
 * the state from the output while it is null.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import jalvivan.chat.api.model.enums.GatherMediaState;

/**
 * Data of a gather media PERIODIC_SYNC command: position and playback state, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaSyncCmdData extends GatherMediaTimeCmdData {
    private GatherMediaState gatherMediaState;

    public GatherMediaSyncCmdData() {
    }

    public GatherMediaSyncCmdData(String gatherId, String mediaId, long time, GatherMediaState gatherMediaState) {
        super(gatherId, mediaId, time);
        this.gatherMediaState = gatherMediaState;
    }

    public GatherMediaState getGatherMediaState() {
        return gatherMediaState;
    }

    @Override
    String moreFields() {
        // The parent part yields only the time, so the result reads, for example, ", time=1500,
        // gatherMediaState=PAUSED".
        return super.moreFields() + ", gatherMediaState=" + gatherMediaState;
    }
}
