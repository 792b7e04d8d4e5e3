/*
 * Pairs a control command name with details that stay an unparsed string. The details JSON is not
 * read here, so it has to be read separately into the class that matches the name.
 */
package jalvivan.chat.api.model;

import jalvivan.chat.api.model.enums.ChatCtrlCmdName;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A chat control command as sent: its name and its details as a JSON string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericChatControlCmd {
    private ChatCtrlCmdName cmdName;
    /**
     * Already JSON text, so writing this object with Jackson puts it in as an escaped string
     * value, not as a nested object.
     */
    private String cmdDtls;

    public GenericChatControlCmd() {
    }

    public GenericChatControlCmd(ChatCtrlCmdName cmdName, String cmdDtls) {
        this.cmdName = cmdName;
        this.cmdDtls = cmdDtls;
    }

    public ChatCtrlCmdName getCmdName() {
        return cmdName;
    }

    public String getCmdDtls() {
        return cmdDtls;
    }

    @Override
    public String toString() {
        return "GenericChatControlCmd{" + "cmdName=" + cmdName + ", cmdDtls=" + cmdDtls + "}";
    }
}
