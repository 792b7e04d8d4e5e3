/*
 * Holds one gather's conversation id and sync controller for MediaSyncManager's entries map.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.GatherSyncController;

class SyncEntry {
    final MediaSyncManager owner;
    String conversationId;
    GatherSyncController syncOps;

    SyncEntry(final MediaSyncManager owner) {
        this.owner = owner;
    }
}
