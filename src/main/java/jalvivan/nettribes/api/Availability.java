package jalvivan.nettribes.api;

/**
 * Availability — reports whether the API can be used.
 */
public interface Availability {

    /**
     * ApiFacade extends this interface, so every facade also exposes this availability check.
     */
    boolean isAvailable();
}
