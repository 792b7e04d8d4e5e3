package jalvivan.chat.api;

/**
 * Marker interface.
 */
public interface ChatMarker {
}
