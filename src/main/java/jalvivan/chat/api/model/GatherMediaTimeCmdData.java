package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather media command that carries a playback position in ms, sent as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherMediaTimeCmdData extends GatherMediaCmdData {
    /**
     * A primitive, so a JSON without time reads as 0. NON_NULL never omits it, so 0 is always
     * written.
     */
    private long time;

    /**
     * Used by JSON deserialisation.
     */
    public GatherMediaTimeCmdData() {
    }

    public GatherMediaTimeCmdData(String gatherId, String mediaId, long time) {
        super(gatherId, mediaId);
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    @Override
    String moreFields() {
        // Does not call super, since the base adds nothing. Each field starts with ", ".
        return ", time=" + time;
    }
}
