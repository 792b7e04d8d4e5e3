package jalvivan.chat.api.model.enums;

/**
 * Kinds of chat media, each paired with its string form and an int weight that is passed in
 * bundles.
 */
public enum ChatMediaType {
    IMAGE("Image", 1),
    POST("Post", 2),
    YOUTUBE("YouTube", 3),
    OTHER("Other", 4),
    /**
     * UNKNOWN has weight 0 and is declared last, so weights do not follow ordinal(). IMAGE is
     * ordinal 0 but weight 1.
     */
    UNKNOWN("Unknown", 0);

    private final String value;
    private final int weight;

    ChatMediaType(String v, int w) {
        this.value = v;
        this.weight = w;
    }

    public String getValue() {
        return value;
    }

    public int getWeight() {
        return weight;
    }
}
