package jalvivan.nettribes.api;

import jalvivan.nettribes.cache.CacheDatabaseHelper;
import jalvivan.remote.client.ServiceRegistry;

/**
 * AppSession — session and lifecycle operations.
 */
public interface AppSession {

    ServiceRegistry getServiceRegistry();

    String getCredential();

    CacheDatabaseHelper getCacheDbHelper();

    boolean isInitialized();

    /**
     * Setup entry point, named to run once.
     */
    void configureOnce();

    void streamUserDbResponses();

    void warmAuthCache();

    void restoreSession();

    /**
     * onForeground and onBackground are the lifecycle pair for app visibility changes.
     */
    void onForeground();

    void onBackground();
}
