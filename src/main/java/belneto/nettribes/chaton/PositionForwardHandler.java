/*
 * Player event handler that sends a seek message carrying the event type to the peer for each
 * event that is not ignored.
 */
package belneto.nettribes.chaton;

class PositionForwardHandler extends PlayerEventHandler {
    final YouTubeGatherHandler controller;

    PositionForwardHandler(YouTubeGatherHandler controller) {
        super(controller);
        this.controller = controller;
    }

    @Override protected void dispatchEvent(int type) {
        controller.sendSeekToPeer(type);
    }

}
