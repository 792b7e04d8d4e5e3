package jalvivan.nettribes.api;

/**
 * ReadyListener — callback invoked when the client is ready.
 */
public interface ReadyListener {

    /**
     * Invoked when the client is ready; it takes no arguments.
     */
    void onReady();
}
