/*
 * Keeps one media-sync controller per gather and routes gather sync queries and commands to it.
 * setGatherUserId registers a MediaSyncTracker wired to a MediaActionBroadcaster under the gather
 * id. The other methods look that controller up again and either read or change its state, or
 * start, stop, retry, pause or resume syncing. Lookups come in two strictnesses. Query methods
 * return -1 or false, or do nothing, when the ids do not match. The conversation-scoped commands
 * throw when a registered gather is bound to a different conversation or media.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.ChatSender;
import jalvivan.chat.api.GatherStateOps;
import jalvivan.chat.api.GatherSyncController;
import jalvivan.chat.api.GatherSyncOps;
import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;

import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class MediaSyncManager implements GatherSyncOps, GatherStateOps {
    static final ChatLogger log = ChatLogger.create(MediaSyncManager.class.getSimpleName(), Level.INFO);

    /**
     * Keyed by gather id; registering the same gather again replaces its entry and controller.
     */
    private Map<String, SyncEntry> entries;
    ChatSender session = null;

    public MediaSyncManager(final ChatSender session) {
        this.session = session;
        this.entries = new HashMap<String, SyncEntry>();
    }

    /**
     * Lenient lookup for the query methods. It returns null when the gather is not registered or
     * when the controller's getGatherId() differs from chatMediaId, so callers fall back to -1,
     * false or no action.
     */
    private GatherSyncController findMatchingSyncOps(final String gatherId, final String chatMediaId) {
        // find the entry
        final SyncEntry value = entries.get(gatherId);
        if (value == null) {
            // Gather is not registered with this User
            return null;
        }
        GatherSyncController controller = value.syncOps;
        if (!controller.getGatherId().equals(chatMediaId)) {
            // Media is not registered with this User or Gather
            return null;
        }
        return controller;
    }

    @Override
    public void setGatherUserId(final String gatherId, final String chatMediaId, final String userId) {
        // All three ids are required because they become the map key, the broadcast extras and the
        // entry's conversation id.
        if (gatherId == null || chatMediaId == null || userId == null) {
            throw new IllegalArgumentException("One of the argument in createOrUpdateMediaSyncEntry is null");
        }
        final SyncEntry entry = new SyncEntry(this);
        // userId is stored as the entry's conversationId and also given to the broadcaster as its
        // conversation id, so findAttachedSyncOps later compares convId against this value.
        entry.conversationId = userId;
        final MediaActionBroadcaster broadcaster = new MediaActionBroadcaster(this, userId, gatherId, chatMediaId);
        // The controller is created for chatMediaId, which both lookups check through
        // getGatherId(); the application context must be an NApplication or the cast throws.
        entry.syncOps =
                new MediaSyncTracker(chatMediaId, broadcaster, this.session.getSelfUserId(),
                        (NApplication) this.session.getAppContext());
        entries.put(gatherId, entry);
    }

    @Override
    public boolean isGatherTerminated(final String gatherId) {
        // Returns true exactly when an entry is registered under gatherId, whatever its media id.
        return entries.containsKey(gatherId);
    }

    @Override
    public long getGatherTimestamp(final String gatherId, final String chatMediaId) {
        // find the entry
        final GatherSyncController controller = findMatchingSyncOps(gatherId, chatMediaId);
        if (controller == null) {
            // -1 signals that no controller matches both the gather id and the media id.
            return -1;
        }
        return controller.getSyncDelay();
    }

    @Override
    public long getGatherCounter(final String gatherId, final String chatMediaId) {
        // find the entry
        final GatherSyncController controller = findMatchingSyncOps(gatherId, chatMediaId);
        if (controller == null) {
            return -1;
        }
        return controller.getRetryDelay();
    }

    @Override
    public void setGatherTimestamp(final String gatherId, final String chatMediaId, final long index) {
        // find the entry
        final GatherSyncController controller = findMatchingSyncOps(gatherId, chatMediaId);
        // Silently ignored when the gather or media id does not match.
        if (controller != null) {
            controller.setSyncDelay(index);
        }
    }

    @Override
    public boolean hasGatherParticipant(final String gatherId, final String chatMediaId) {
        // find the entry
        final GatherSyncController controller = findMatchingSyncOps(gatherId, chatMediaId);
        // Answers from the controller's isSyncEnabled(), and false when no controller matches.
        if (controller == null) {
            return false;
        }
        return controller.isSyncEnabled();
    }

    @Override
    public boolean isGatherEnabled(final String gatherId, final String chatMediaId) {
        // find the entry
        final GatherSyncController controller = findMatchingSyncOps(gatherId, chatMediaId);
        if (controller == null) {
            return false;
        }
        return controller.isSyncRunning();
    }

    @Override
    public void setGatherFlag(final String gatherId, final String chatMediaId, final boolean enabled) {
        // find the entry
        final GatherSyncController controller = findMatchingSyncOps(gatherId, chatMediaId);
        if (controller != null) {
            controller.setSyncEnabled(enabled);
        }
    }

    /**
     * Strict lookup for the conversation-scoped commands. It returns null only when the gather is
     * unknown, and throws IllegalStateException when the gather is registered under another
     * conversation or media id. For example, a gather registered with userId "u1" and queried with
     * convId "c9" throws rather than returning null.
     */
    private GatherSyncController findAttachedSyncOps(final String convId, final String gatherId,
                                                     final String chatMediaId) {
        final SyncEntry value = entries.get(gatherId);
        if (value == null) {
            // Gather is not registered with this User
            return null;
        }
        if (!value.conversationId.equals(convId)) {
            throw new IllegalStateException("Gather id" + gatherId + " is not attached to the conversation id: "
                    + convId);
        }
        if (!value.syncOps.getGatherId().equals(chatMediaId)) {
            throw new IllegalStateException("Media id: " + chatMediaId + " is not attached to the Gather id"
                    + gatherId + " with conv id " + convId);
        }
        return value.syncOps;
    }

    /**
     * The scheduleGatherSync overloads differ in which controller method they reach. This
     * four-id-and-timeout form only sets the retry delay. Input plus timeout gives a delayed
     * one-shot start, input alone an immediate start, periodic input a periodic start, and
     * periodic input plus timeout a delayed periodic start.
     */
    @Override
    public void scheduleGatherSync(final String convId, final String gatherId, final String chatMediaId, final long timeout) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.setRetryDelay(timeout);
        }
    }

    @Override
    public void cancelGatherSync(final String convId, final String gatherId, final String chatMediaId, final long timeout) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            // The long argument is passed to setMaxRetries.
            controller.setMaxRetries(timeout);
        }
    }

    @Override
    public void scheduleGatherSync(final String convId, final String gatherId, final String chatMediaId, final GatherSyncInput input, final long timeout) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.startGatherSyncDelayed(input, timeout);
        }
    }

    @Override
    public void scheduleGatherSync(final String convId, final String gatherId, final String chatMediaId, final GatherSyncInput input) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.startGatherSync(input);
        }
    }

    @Override
    public void scheduleGatherSync(final String convId, final String gatherId, final String chatMediaId, final GatherPeriodicSyncInput input) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.startPeriodicSync(input);
        }
    }

    @Override
    public void cancelGatherSync(final String convId, final String gatherId, final String chatMediaId, final GatherSyncInput input, final long timeout) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.stopGatherSync(input, timeout);
        }
    }

    @Override
    public void retryGatherSync(final String convId, final String gatherId, final String chatMediaId, final GatherSyncInput input, final long timeout) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.retryGatherSyncWithDelay(input, timeout);
        }
    }

    /**
     * Logs and returns early when the gather is unregistered; a mismatched conversation or media
     * id still throws from findAttachedSyncOps.
     */
    @Override
    public void resumeGatherSync(final String convID, final String gatherID, final String mediaID, final GatherSyncInput input, final long timeout) {
        log.info("enter receivedPauseCommand");
        final GatherSyncController controller = findAttachedSyncOps(convID, gatherID, mediaID);
        if (controller == null) {
            log.info("Media sync ops are null for this gather, hence returning from received pause command");
            return;
        }
        controller.resumeGatherSyncWithDelay(input, timeout);
    }

    @Override
    public void pauseGatherSync(final String convID, final String gatherID, final String mediaID, final GatherSyncInput input, final long timeout) {
        log.info("enter receivedSeekCommand");
        final GatherSyncController controller = findAttachedSyncOps(convID, gatherID, mediaID);
        if (controller == null) {
            log.info("Media sync ops are null for this gather, hence returning from received seek command");
            return;
        }
        controller.pauseGatherSyncWithDelay(input, timeout);
    }

    @Override
    public void scheduleGatherSync(final String convId, final String gatherId, final String chatMediaId, final GatherPeriodicSyncInput input, final long timeout) {
        final GatherSyncController controller = findAttachedSyncOps(convId, gatherId, chatMediaId);
        if (controller != null) {
            controller.startPeriodicSyncDelayed(input, timeout);
        }
    }

}
