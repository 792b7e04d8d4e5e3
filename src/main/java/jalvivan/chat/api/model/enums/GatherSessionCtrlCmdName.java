/*
 * Gather session control command names (invite, join, ack, terminate, unknown), each mapped to the
 * string label getValue returns.
 */
package jalvivan.chat.api.model.enums;

public enum GatherSessionCtrlCmdName {
    INVITE("Invite"),
    JOIN("Join"),
    ACK("Ack"),
    TERMINATE("Terminate"),
    UNKNOWN("Unknown");

    private final String value;

    GatherSessionCtrlCmdName(String v) {
        this.value = v;
    }

    public String getValue() {
        return value;
    }


}
