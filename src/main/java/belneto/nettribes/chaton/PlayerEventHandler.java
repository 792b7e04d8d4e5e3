/*
 * Base for player event handlers: each event reaches dispatchEvent unless ignoreNextEvent was
 * called first, and that suppression covers only the single next event.
 */
package belneto.nettribes.chaton;

abstract class PlayerEventHandler implements PlayerEventListener {
    final YouTubeGatherHandler controller;

    PlayerEventHandler(YouTubeGatherHandler controller) {
        this.controller = controller;
        ignoreEvent = false;
    }

    protected boolean ignoreEvent;

    @Override
    public void ignoreNextEvent() {
        ignoreEvent = true;
    }

    @Override
    public void onPlayerEvent(int type) {
        if (!ignoreEvent) {
            dispatchEvent(type);
        }
        // Cleared on every event, so one ignoreNextEvent call swallows exactly one event.
        ignoreEvent = false;
    }

    protected abstract void dispatchEvent(int type);
}
