/*
 * Pause event handler that also carries a deferred seek. requestSeek stores a position and
 * suppresses the next dispatched pause. An ignored pause event applies the stored seek. Every
 * pause event sets the paused flag that ControlsSeekHandler reads and clears.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.logging.Log2;

class VideoSeekHandler extends PlayerEventHandler {
    private boolean paused;
    boolean seekPending;
    int seekPosition;
    boolean skipNextSeek;
    final YouTubeGatherHandler controller;

    VideoSeekHandler(YouTubeGatherHandler controller) {
        super(controller);
        this.controller = controller;
        paused = false;
        seekPending = false;
        seekPosition = -1;
        skipNextSeek = false;
    }

    /**
     * Sets up both a pending seek and a one-time suppression of the next dispatched pause.
     */
    public void requestSeek(int seekTime) {
        seekPending = true;
        seekPosition = seekTime;
        skipNextSeek = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean p) {
        this.paused = p;
    }

    @Override public void onPlayerEvent(int type) {
        Log2.logError("UI_GatherSessionHandler", "Pause player event called: " + ignoreEvent);
        // Captured before super.onPlayerEvent resets ignoreEvent.
        boolean wasIgnored = ignoreEvent;
        super.onPlayerEvent(type);
        // The stored seek runs only on an ignored event. After requestSeek(30) and
        // ignoreNextEvent, the next pause calls seekVideo(30) and is not sent; skipNextSeek stays
        // set, so the following dispatched pause is dropped as well.
        if (wasIgnored && seekPending) {
            seekPending = false;
            Log2.logError("UI_GatherSessionHandler", "calling seek video in pause");
            controller.seekVideo(seekPosition);
        }
        // Set on every event, ignored or not.
        paused = true;
    }

    @Override protected void dispatchEvent(int type) {
        // Clears the suppression flag instead of notifying the peer, so only one pause is dropped
        // per requestSeek.
        if (skipNextSeek) {
            skipNextSeek = false;
        } else {
            controller.sendPauseToPeer(type);
        }
    }
}
