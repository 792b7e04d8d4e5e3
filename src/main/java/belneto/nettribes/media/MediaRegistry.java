/*
 * A media manager that also takes handler factories to register.
 */
package belneto.nettribes.media;

public interface MediaRegistry extends MediaManager {
    void register(MediaHandlerFactory factory);
}
