/*
 * Contract for receiving player events and muting the next one.
 */
package belneto.nettribes.chaton;

interface PlayerEventListener {
    public void onPlayerEvent(int eventType);
    public void ignoreNextEvent();
}
