/*
 * Declares pending-sync listing and sync scheduling keyed by SyncClasses; createSyncRequest
 * returns a ServerSyncReqd, the same type getPendingSyncs lists.
 */
package jalvivan.nettribes.api;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.ServerSyncReqd;
import jalvivan.nettribes.api.model.SyncClasses;

import java.util.List;

public interface SyncApi {
    List<ServerSyncReqd> getPendingSyncs();

    ServerSyncReqd createSyncRequest(SyncClasses syncClass);

    void scheduleSync(SyncClasses syncClass);

    void scheduleSyncWithFlag(SyncClasses syncClass, C57Boolean flag);
}
