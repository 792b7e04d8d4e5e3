/*
 * Carries only a gather id for the terminate command; when reading, unknown JSON properties are
 * skipped, and when writing, null fields are left out.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Data of a gather TERMINATE command, sent as JSON in GatherChatCtrlCmd.gatherCmdData.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherTerminateCmdData extends GatherCmdData {

    /**
     * Jackson needs this constructor to create the object before it fills it from JSON.
     */
    public GatherTerminateCmdData() {
    }

    public GatherTerminateCmdData(String gatherId) {
        super(gatherId);
    }

    @Override
    public String toString() {
        return "GatherTerminateCmdData{" + "gatherId=" + getGatherId() + "}";
    }
}
