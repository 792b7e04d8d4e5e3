/*
 * Declares session and lifecycle calls: login state, session id, the remote and local stores, and
 * foreground, background, flush and close hooks.
 */
package jalvivan.nettribes.api;

import jalvivan.nettribes.cache.CacheDatabaseHelper;
import jalvivan.remote.client.ServiceRegistry;

/**
 * AppSession — session and lifecycle operations.
 */
public interface AppSession {

    /**
     * Returns the remote ServiceRegistry; the local cache comes from getLocalStore instead.
     */
    ServiceRegistry getStorage();

    String getSessionId();

    CacheDatabaseHelper getLocalStore();

    boolean isLoggedIn();

    /**
     * Clears every cached table.
     */
    void reset();

    void resume();

    void close();

    void flush();

    void onForeground();

    void onBackground();
}
