/*
 * Carries the tribe id of a missed call. MissedCallChatCtrlCmd writes it to JSON, and the
 * no-argument constructor lets Jackson build it again when the details are read back.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Details of a missed call control command, read from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MissedCallChatCmdDtls {
    private String tribeId;

    public MissedCallChatCmdDtls() {
    }

    public MissedCallChatCmdDtls(String tribeId) {
        this.tribeId = tribeId;
    }

    public String getTribeId() {
        return tribeId;
    }

    @Override
    public String toString() {
        return "MissedCallChatCmdDtls{" + "tribeId=" + tribeId + "}";
    }
}
