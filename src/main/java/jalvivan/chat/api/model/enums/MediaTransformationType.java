/*
 * Kinds of media transformation, pointer or other, each carrying the string label getValue
 * returns.
 */
package jalvivan.chat.api.model.enums;

public enum MediaTransformationType {
    POINTER("Pointer"),
    OTHER("Other");

    private final String value;

    MediaTransformationType(String v) {
        this.value = v;
    }

    public String getValue() {
        return value;
    }

    
}
