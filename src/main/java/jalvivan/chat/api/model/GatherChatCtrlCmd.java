/*
 * Jackson-mapped control command for a gather. Unknown JSON properties are ignored on reading, and
 * null fields are left out on writing. It carries a session command name, a media command name, a
 * command type and free-form data text.
 */
package jalvivan.chat.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import jalvivan.chat.api.impl.ChatLogger;
import jalvivan.chat.api.model.enums.GatherCtrlCmdType;
import jalvivan.chat.api.model.enums.GatherMediaCtrlCmdName;
import jalvivan.chat.api.model.enums.GatherSessionCtrlCmdName;

import java.util.logging.Level;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GatherChatCtrlCmd {
    private static final ChatLogger logger = ChatLogger.create(GatherChatCtrlCmd.class.getSimpleName(), Level.INFO);

    private GatherSessionCtrlCmdName gatherSessionCtrlCmdName;
    private GatherMediaCtrlCmdName gatherMediaCtrlCmdName;
    private GatherCtrlCmdType gatherCtrlCmdType;
    /**
     * Set only through its setter; the three-argument constructor leaves it null, so it is omitted
     * when written out.
     */
    private String gatherCmdData;

    /**
     * No-argument constructor that lets Jackson build the object from JSON before filling it
     * through the setters.
     */
    public GatherChatCtrlCmd() {
    }

    public GatherChatCtrlCmd(GatherSessionCtrlCmdName gatherSessionCtrlCmdName, GatherMediaCtrlCmdName gatherMediaCtrlCmdName, GatherCtrlCmdType gatherCtrlCmdType) {
        // At least one of the two names must be UNKNOWN: UNKNOWN for the media name with any
        // session name passes, while two names other than UNKNOWN throw. A null name counts as not
        // UNKNOWN here.
        if (gatherMediaCtrlCmdName != GatherMediaCtrlCmdName.UNKNOWN && gatherSessionCtrlCmdName != GatherSessionCtrlCmdName.UNKNOWN) {
            throw new IllegalArgumentException("Atleast one command should be Unknown");
        }
        this.gatherSessionCtrlCmdName = gatherSessionCtrlCmdName;
        this.gatherMediaCtrlCmdName = gatherMediaCtrlCmdName;
        this.gatherCtrlCmdType = gatherCtrlCmdType;
    }

    public GatherSessionCtrlCmdName getGatherSessionCtrlCmdName() {
        return gatherSessionCtrlCmdName;
    }

    /**
     * The setters skip the constructor's check, so an object built through them can hold two names
     * that are both not UNKNOWN.
     */
    public void setGatherSessionCtrlCmdName(GatherSessionCtrlCmdName gatherSessionCtrlCmdName) {
        this.gatherSessionCtrlCmdName = gatherSessionCtrlCmdName;
    }

    public GatherMediaCtrlCmdName getGatherMediaCtrlCmdName() {
        return gatherMediaCtrlCmdName;
    }

    public void setGatherMediaCtrlCmdName(GatherMediaCtrlCmdName gatherMediaCtrlCmdName) {
        this.gatherMediaCtrlCmdName = gatherMediaCtrlCmdName;
    }

    public GatherCtrlCmdType getGatherCtrlCmdType() {
        return gatherCtrlCmdType;
    }

    public void setGatherCtrlCmdType(GatherCtrlCmdType gatherCtrlCmdType) {
        this.gatherCtrlCmdType = gatherCtrlCmdType;
    }

    public String getGatherCmdData() {
        return gatherCmdData;
    }

    public void setGatherCmdData(String gatherCmdData) {
        this.gatherCmdData = gatherCmdData;
    }

    @Override
    public String toString() {
        return "GatherChatCtrlCmd{" +
                "gatherSessionCtrlCmdName=" + gatherSessionCtrlCmdName +
                ", gatherMediaCtrlCmdName=" + gatherMediaCtrlCmdName +
                ", gatherCtrlCmdType=" + gatherCtrlCmdType +
                ", gatherCmdData='" + gatherCmdData + '\'' +
                '}';
    }
}
