/*
 * Builds a MISSED_CALL control command from a tribe id. Each call to getCmdDtls writes a new
 * MissedCallChatCmdDtls holding that id as a JSON string.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jalvivan.chat.api.impl.ChatMessageUtils;
import jalvivan.chat.api.model.enums.ChatCtrlCmdName;

/**
 * Missed call control command; its details are the JSON of MissedCallChatCmdDtls with the tribe
 * id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class MissedCallChatCtrlCmd extends ChatCmdCtrlBase {

    private String tribeId;

    public MissedCallChatCtrlCmd(String tribeId) {
        super(ChatCtrlCmdName.MISSED_CALL);
        this.tribeId = tribeId;
    }

    @Override
    public String getCmdDtls() {
        // Any Jackson failure is wrapped in an unchecked exception, so callers of getCmdDtls
        // handle no checked exception.
        try {
            return ChatMessageUtils.getObjectMapper().writeValueAsString(new MissedCallChatCmdDtls(tribeId));
        } catch (Exception e) {
            throw new RuntimeException("Failed to create json of missed call chat command details", e);
        }
    }
}
