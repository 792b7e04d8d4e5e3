package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather JOIN command, sent as JSON in GatherChatCtrlCmd.gatherCmdData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherJoinCmdData extends GatherCmdData {

    /**
     * Used by JSON deserialisation.
     */
    public GatherJoinCmdData() {
    }

    public GatherJoinCmdData(String gatherId) {
        super(gatherId);
    }

    @Override
    public String toString() {
        return "GatherJoinCmdData{" + "gatherId=" + getGatherId() + "}";
    }
}
