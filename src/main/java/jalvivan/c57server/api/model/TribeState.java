/*
 * Lists the states a tribe can be in, each with a fixed int code from 0 to 5 returned by value().
 */
package jalvivan.c57server.api.model;

public enum TribeState {
    SETUP(0),
    ONGOING(1),
    ENDED(2),
    PUBLISHED(3),
    IGNORED(4),
    UPLOADING(5);

    private final int value;

    private TribeState (int value) {
        this.value = value;
    }

    public int value () {
        return value;
    }
}
