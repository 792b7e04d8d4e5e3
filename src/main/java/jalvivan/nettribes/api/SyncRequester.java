/*
 * Single callback taking a ServerSyncReqd; SettingsApi.getSyncRequester hands out instances.
 */
package jalvivan.nettribes.api;

import jalvivan.nettribes.api.model.ServerSyncReqd;

public interface SyncRequester {
    void requestSync(ServerSyncReqd syncRequest);
}
