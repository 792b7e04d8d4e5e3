/*
 * Tracks shared media playback sync for one conversation, turning incoming gather commands into
 * state changes and lock calls on the SyncLockOps it is given. Users' last reported times and a
 * media entry under mediaKey share one map, and getSyncDelay reads the media entry. All
 * timestamped commands pass through isInOrder, which keeps a single latestTimestamp for every
 * command kind, so an older command of any kind is dropped once a newer one has arrived. When a
 * periodic sync arrives, checkPlaybackDrift compares it against isPlaying, hasSynced and
 * lastSyncTime as the other commands left them.
 */
package jalvivan.chat.api.impl;

import jalvivan.chat.api.GatherSyncController;
import jalvivan.chat.api.SyncLockOps;
import jalvivan.chat.api.model.GatherPeriodicSyncInput;
import jalvivan.chat.api.model.GatherSyncInput;
import jalvivan.chat.api.model.enums.GatherMediaState;

import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class MediaSyncTracker implements GatherSyncController {

    private static final ChatLogger log = ChatLogger.create(MediaSyncTracker.class.getSimpleName(), Level.INFO);

    private String conversationId;
    private SyncLockOps actions;
    private long lastSyncTime;
    /**
     * Holds each user's last reported time, plus an entry under mediaKey that only the resume and
     * pause commands write.
     */
    private Map<String, Long> lastSeenTimes;

    /**
     * Highest timestamp isInOrder has accepted; it starts at 0, so the first non-negative
     * timestamp always passes.
     */
    private long latestTimestamp;
    /**
     * Written by setSyncDelay and read back by getRetryDelay; it stays -1 until set.
     */
    private long position;
    private String mediaKey;

    private boolean syncReady;
    private boolean isPlaying;
    private boolean hasSynced;
    private NApplication application;

    public MediaSyncTracker(String conversationId, SyncLockOps actions, String mediaKey, NApplication application) {
        this.conversationId = conversationId;

        if (actions == null) {
            throw new NullPointerException("Media Sync Actions cannot be null");
        }
        this.application = application;
        this.actions = actions;
        this.mediaKey = mediaKey;
        this.lastSeenTimes = new HashMap<String, Long>();
        this.hasSynced = false;
        this.isPlaying = false;
        this.syncReady = false;
        this.position = -1;
        this.latestTimestamp = 0;
        this.lastSyncTime = 0;
    }

    private void recordTime(String userId, long time) {
        lastSeenTimes.put(userId, time);
    }

    @Override
    public String getGatherId() {
        return conversationId;
    }

    @Override
    public long getSyncDelay() {
        // Example: once synced, with 20000 recorded under mediaKey, this returns 25000; before a
        // sync or before any resume or pause record it returns -1.
        return hasSynced ?
                (lastSeenTimes.containsKey(mediaKey) ?
                        (lastSeenTimes.get(mediaKey) + 5000) : -1)
                : -1;
    }

    @Override
    public long getRetryDelay() {
        return position;
    }

    @Override
    public boolean isSyncEnabled() {
        return isPlaying;
    }

    @Override
    public boolean isSyncRunning() {
        return syncReady;
    }

    @Override
    public void setSyncDelay(long delay) {
        this.position = delay;
    }

    @Override
    public void setSyncEnabled(boolean enabled) {
        this.syncReady = enabled;
    }

    @Override
    public void setRetryDelay(long l) {
        // Both retry setters mark the session synced and playing and store l converted by
        // toServerTime.
        hasSynced = true;
        isPlaying = true;
        lastSyncTime = toServerTime(l);
    }

    @Override
    public void setMaxRetries(long l) {
        hasSynced = true;
        isPlaying = true;
        lastSyncTime = toServerTime(l);
    }

    @Override
    public void startGatherSyncDelayed(GatherSyncInput input, long l) {
        // There is no order check here, so latestTimestamp stays unchanged.
        isPlaying = false;
        recordTime(input.getUserId(), input.getTime());
        lastSyncTime = toServerTime(l);
    }

    @Override
    public void startGatherSync(GatherSyncInput input) {
        hasSynced = true;
        recordTime(input.getUserId(), input.getTime());
    }

    @Override
    public void startPeriodicSync(GatherPeriodicSyncInput input) {
        log.info("sync command sent: " + input);
        recordTime(input.getUserId(), input.getTime());
        GatherMediaState gatherMediaState = input.getGatherMediaState();
        // Only PLAYING and PAUSED change isPlaying; null or any other state leaves it as it was.
        if (GatherMediaState.PLAYING == gatherMediaState) {
            isPlaying = true;
        } else if (GatherMediaState.PAUSED == gatherMediaState) {
            isPlaying = false;
        }
    }

    @Override
    public void stopGatherSync(GatherSyncInput input, long timestamp) {
        // Calling isInOrder also advances latestTimestamp; here lastSyncTime takes the timestamp
        // without clock drift correction.
        if (isInOrder(timestamp)) {
            hasSynced = true;
            isPlaying = true;
            actions.acquireLock(input.getUserId());
            lastSyncTime = timestamp;
        }
    }

    @Override
    public void retryGatherSyncWithDelay(GatherSyncInput input, long timestamp) {
        if (isInOrder(timestamp)) {
            hasSynced = true;
            isPlaying = true;
            actions.releaseLock(input.getUserId());
            lastSyncTime = timestamp;
        }
    }

    @Override
    public void resumeGatherSyncWithDelay(GatherSyncInput input, long timestamp) {
        log.info("enter receivedPauseCommand, timestamp: " + timestamp);
        if (!isInOrder(timestamp)) {
            log.info("Command in pause came out of order: latestTimeStamp" + latestTimestamp + ", currentTimestamp: " + timestamp);
            return;
        }
        isPlaying = false;
        recordTime(input.getUserId(), input.getTime());
        // Recording under mediaKey is what lets getSyncDelay return this time plus 5000.
        recordTime(mediaKey, input.getTime());
        actions.acquireLockFor(input.getUserId(), input.getTime());
        lastSyncTime = timestamp;
    }

    @Override
    public void pauseGatherSyncWithDelay(GatherSyncInput input, long l) {
        log.info("enter receivedSeekCommand, timestamp: " + l);
        if (!isInOrder(l)) {
            log.info("Command ni seek came out of order: latestTimeStamp" + latestTimestamp + ", currentTimestamp: " + l);
            return;
        }
        hasSynced = true;
        recordTime(input.getUserId(), input.getTime());
        recordTime(mediaKey, input.getTime());
        // The release is scheduled one second after the input time, e.g. 40000 becomes 41000;
        // isPlaying and lastSyncTime are left as they were.
        actions.releaseLockAfter(input.getUserId(), input.getTime() + 1000);
    }

    @Override
    public void startPeriodicSyncDelayed(GatherPeriodicSyncInput input, long l) {
        if (isInOrder(l)) {
            log.info("sync command received: " + input);
            recordTime(input.getUserId(), input.getTime());
            checkPlaybackDrift(input, l);
        }
    }

    // Accepts timestamps not older than the latest one seen and records them as the latest
    private boolean isInOrder(long timestamp) {
        boolean isInOrder = false;
        // Example: with latestTimestamp at 100, 90 is rejected, 100 passes again, and 120 passes
        // and becomes the latest.
        if (timestamp < latestTimestamp) {
            isInOrder = false;
        } else {
            latestTimestamp = timestamp;
            isInOrder = true;
        }
        return isInOrder;
    }

    private long toServerTime(long l) {
        // Example: l of 10000 with a stored drift of 300 gives 9700.
        return l - SharedPrefManager.getClockDrift(application);
    }

    private void checkPlaybackDrift(GatherPeriodicSyncInput input, long l) {
        // A periodic input with no state, or one that arrives before any sync, changes nothing.
        if (input.getGatherMediaState() == null || !hasSynced) {
        } else if (Math.abs(l - lastSyncTime) >= 15000L && isPlaying) {

            GatherMediaState gatherMediaState = input.getGatherMediaState();
            if (GatherMediaState.PLAYING != gatherMediaState) {
                log.info("Gather media state received is PAUSED and current guy is Playing, so sending pause event to UI");
                isPlaying = false;
                // The pause is sent with -1 as its time, while the resume command passes the input
                // time.
                actions.acquireLockFor(input.getUserId(), -1);
            }
        }
    }

}
