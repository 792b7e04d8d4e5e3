package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media PAUSE command with the position it paused at, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaPauseCmdData extends GatherMediaTimeCmdData {

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaPauseCmdData() {
    }

    /**
     * Adds no field of its own. Only the class tells PAUSE from SEEK, and toString prints this
     * class's name.
     */
    public GatherMediaPauseCmdData(String gatherId, String mediaId, long time) {
        super(gatherId, mediaId, time);
    }
}
