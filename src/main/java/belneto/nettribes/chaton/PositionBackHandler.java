/*
 * Player event handler that sends a start message carrying the event type to the peer for each
 * event that is not ignored.
 */
package belneto.nettribes.chaton;

class PositionBackHandler extends PlayerEventHandler {
    final YouTubeGatherHandler controller;

    PositionBackHandler(YouTubeGatherHandler controller) {
        super(controller);
        this.controller = controller;
    }

    @Override protected void dispatchEvent(int type) {
        controller.sendStartToPeer(type);
    }

}
