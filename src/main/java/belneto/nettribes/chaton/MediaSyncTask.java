/*
 * Sends the controller's playback position and media state to the gather peers, then posts a fresh
 * copy of itself on the controller's handler to run again 10 seconds later. The loop reschedules
 * whether or not a gather exists or the send succeeds.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.model.enums.GatherMediaState;

class MediaSyncTask implements Runnable {

    final YouTubeGatherHandler outer;

    MediaSyncTask(YouTubeGatherHandler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.gather != null) {
            try {
                long position = outer.getPosition();
                GatherMediaState gatherMediaState = outer.getMediaState();
                // A position of -1 skips the send but not the reschedule.
                if (-1 != position) {
                    outer.gather.getMediaObject().sendPeriodicSync(position, gatherMediaState);
                }
            } catch (IllegalStateException e) {
                // ignored; the sync is rescheduled below
            }
        }
        // Each run replaces pendingRunnable with the next scheduled task.
        outer.pendingRunnable = new MediaSyncTask(outer);
        outer.handler.postDelayed(outer.pendingRunnable, 10000L);
    }
}
