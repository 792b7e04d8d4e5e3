package jalvivan.c57server.api.model;

/**
 * The page the home screen opens on. Each constant carries the string value that is cached in the
 * preferences, separate from its name.
 */
public enum ClientHomeView {
    GALLERY("gallery"),
    TRAILS("trails");

    /**
     * Renaming a constant is harmless as long as this stored string stays unchanged.
     */
    private final String value;

    private ClientHomeView(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
