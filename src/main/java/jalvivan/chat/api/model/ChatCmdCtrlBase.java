/*
 * Abstract base for chat control commands that carries the command name, while subclasses supply
 * the command details string. Jackson skips unknown JSON properties when reading these objects and
 * leaves null fields out when writing them.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jalvivan.chat.api.model.enums.ChatCtrlCmdName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public abstract class ChatCmdCtrlBase {

    private ChatCtrlCmdName cmdName;

    /**
     * The no-argument form leaves cmdName null until setCmdName is called.
     */
    public ChatCmdCtrlBase() {
    }

    public ChatCmdCtrlBase(ChatCtrlCmdName cmdName) {
        this.cmdName = cmdName;
    }

    public ChatCtrlCmdName getCmdName() {
        return cmdName;
    }

    public void setCmdName(ChatCtrlCmdName cmdName) {
        this.cmdName = cmdName;
    }

    public abstract String getCmdDtls();

    @Override
    public String toString() {
        return "ChatCmdCtrlBase [cmdName=" + cmdName + "]";
    }
}
