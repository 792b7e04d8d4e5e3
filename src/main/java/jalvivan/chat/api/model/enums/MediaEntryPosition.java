/*
 * Names the two tables a media entry can sit in, each with a string label from getValue.
 */
package jalvivan.chat.api.model.enums;

public enum MediaEntryPosition {
    MESSAGE_ENTRY_TABLE("MessageEntryTable"),
    MISSING_MEDIA_TABLE("MissingMediaTable");

    private final String value;

    MediaEntryPosition(String v) {
        this.value = v;
    }

    public String getValue() {
        return value;
    }

    
}
