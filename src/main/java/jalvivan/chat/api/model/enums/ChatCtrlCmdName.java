/*
 * Enumerates chat control command names, each paired with the string returned by getValue.
 */
package jalvivan.chat.api.model.enums;

public enum ChatCtrlCmdName {
    MISSED_CALL("MissedCall"),
    UNKNOWN("Unknown");

    private final String value;

    ChatCtrlCmdName(String v) {
        this.value = v;
    }

    public String getValue() {
        return value;
    }


}
