/*
 * Kinds of gather control command, each tied to a string label from getValue; Unknown is written
 * in mixed case.
 */
package jalvivan.chat.api.model.enums;

public enum GatherCtrlCmdType {
    SESSION("Session"),
    MEDIA("Media"),
    Unknown("Unknown");

    private final String value;

    GatherCtrlCmdType(String v) {
        this.value = v;
    }

    public String getValue() {
        return value;
    }


}
