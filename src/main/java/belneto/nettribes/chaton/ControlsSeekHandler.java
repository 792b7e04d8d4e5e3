/*
 * Sends play events to the peer only while the shared VideoSeekHandler reports a pause, and clears
 * that pause flag after every event.
 */
package belneto.nettribes.chaton;

class ControlsSeekHandler extends PlayerEventHandler {
    final YouTubeGatherHandler controller;

    ControlsSeekHandler(YouTubeGatherHandler controller) {
        super(controller);
        this.controller = controller;
    }

    @Override public void onPlayerEvent(int type) {
        // dispatchEvent runs inside this call and still sees the pause flag, which is reset only
        // afterwards, so a play is sent only for the first event after a pause.
        super.onPlayerEvent(type);
        ((VideoSeekHandler) controller.pauseHook).setPaused(false);
    }

    @Override protected void dispatchEvent(int type) {
        if (((VideoSeekHandler) controller.pauseHook).isPaused()) {
            controller.sendPlayToPeer(type);
        }
    }
}
