package belneto.nettribes.chaton;

/**
 * Player state as the hosting screen needs it: ready, started, playing, paused and leaving full
 * screen.
 */
public interface PlayerEventListener2 {
    void onVideoReady();
    void onVideoStarted();
    void onVideoPlaying();
    void onVideoPaused();
    /**
     * The YouTube handler calls this only on leaving full screen, never on entering it.
     */
    void onFullscreenExit();
}
