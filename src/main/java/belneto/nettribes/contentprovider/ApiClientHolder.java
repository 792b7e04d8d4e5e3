/*
 * Keeps one process-wide ComponentRegistry, built from a context and a ready listener, and hands
 * it out under two views: ApiFacade for general callers and ApiRegistry for background services.
 */
package belneto.nettribes.contentprovider;

import android.content.Context;

import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ApiRegistry;
import jalvivan.nettribes.api.ReadyListener;
import jalvivan.nettribes.cache.ComponentRegistry;

public class ApiClientHolder {
    private ComponentRegistry client = null;
    private ApiFacade api = null;
    private static ApiClientHolder instance = null;
    private ApiClientHolder(Context con, ReadyListener rl) {
        client = new ComponentRegistry(con, rl);
        api = client;
    }
    /**
     * Only the first call builds the holder; later calls are ignored, even with another context or
     * listener, and getInstance returns null until this has run.
     */
    public static void init(Context con, ReadyListener rl) {
        if (instance == null)
            instance = new ApiClientHolder(con, rl);
    }
    public static ApiClientHolder getInstance() {
        return instance;
    }

    public ApiFacade getApi() {
        return api;
    }

    /** The same registry, as the upload/tribe-store view that background services use. */
    public ApiRegistry getApiRegistry() {
        return client;
    }
}
