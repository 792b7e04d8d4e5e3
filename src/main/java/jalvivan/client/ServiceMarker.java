package jalvivan.client;

/**
 * Marker interface for services.
 */
public interface ServiceMarker {

}
