package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media SEEK command with the position sought, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaSeekCmdData extends GatherMediaTimeCmdData {

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaSeekCmdData() {
    }

    /**
     * Same fields as PAUSE. The class alone marks the command, so toString prints
     * GatherMediaSeekCmdData.
     */
    public GatherMediaSeekCmdData(String gatherId, String mediaId, long time) {
        super(gatherId, mediaId, time);
    }
}
