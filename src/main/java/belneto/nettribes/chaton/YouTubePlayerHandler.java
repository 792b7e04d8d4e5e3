/*
 * Puts a YouTube player fragment into a container of the root view, and on successful
 * initialisation keeps the player, registers itself for playback, state and fullscreen events, and
 * cues the stored video. The player field is null until initialisation succeeds and again after
 * releasePlayer, so the public methods and getPosition check it before use; in this class cueVideo
 * is called only from the success callback. Playing, paused, loaded, started and fullscreen-exit
 * events go to the listener, errors are logged, and the other events are ignored. attachPlayer
 * must run before createWindowController can return a view.
 */
package belneto.nettribes.chaton;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays one YouTube video in the media conversation: a player fragment in the given container,
 * the video cued, and its events passed to the listener.
 */
public class YouTubePlayerHandler implements YouTubeHandler, YouTubePlayer.OnInitializedListener,
        YouTubePlayer.PlaybackEventListener, YouTubePlayer.PlayerStateChangeListener,
        YouTubePlayer.OnFullscreenListener {

    private static final String TAG = "UI_YouTubePlayerHandler";
    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

    protected NApplication app;
    protected YouTubePlayer player;
    protected View rootView;
    private final PlayerEventListener2 listener;
    /**
     * getMessageMap returns this same map object, so handlers that callers put into it stay here.
     */
    private final Map<String, IntentHandler> receivers = new HashMap<String, IntentHandler>();
    /**
     * Kept for later: the video id is cued once the player is ready, and the layout id finds the
     * player container in createWindowController.
     */
    private String videoId;
    private int layoutId;
    /**
     * Mirrors the last onFullscreen callback; false until the player reports fullscreen.
     */
    private boolean fullscreen;

    public YouTubePlayerHandler(NApplication app, PlayerEventListener2 listener) {
        this.app = app;
        this.listener = listener;
    }

    @Override
    public View createWindowController() {
        // Null before attachPlayer has set the root view.
        return rootView == null ? null : rootView.findViewById(layoutId);
    }

    @Override
    public void attachPlayer(View rootView, Bundle arguments, String videoId, int layoutId, FragmentManager fragmentManager) {
        this.rootView = rootView;
        initPlayer(videoId, layoutId, fragmentManager);
    }

    protected void initPlayer(String videoId, int layoutId, FragmentManager fragmentManager) {
        this.videoId = videoId;
        this.layoutId = layoutId;
        YouTubePlayerSupportFragment fragment = YouTubePlayerSupportFragment.newInstance();
        // The fragment replaces whatever the container holds. initialize answers later through
        // onInitializationSuccess or onInitializationFailure.
        fragmentManager.beginTransaction().replace(layoutId, fragment).commit();
        fragment.initialize(DEVELOPER_KEY, this);
    }

    protected void cueVideo(String videoId) {
        player.cueVideo(videoId);
    }

    /**
     * Position of the video in milliseconds, -1 while there is no player.
     */
    long getPosition() {
        return player == null ? -1 : player.getCurrentTimeMillis();
    }

    long getPlaybackTime() {
        // Same value as getPosition: milliseconds, or -1 without a player.
        return getPosition();
    }

    @Override
    public boolean exitFullscreen() {
        if (player != null && fullscreen) {
            // Only asks the player to leave fullscreen; the flag is cleared when
            // onFullscreen(false) arrives. True tells the caller that a request was made.
            player.setFullscreen(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public void resetState() {
        // Pauses only; the player and its position are kept for a later resume.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void releasePlayer() {
        if (player != null) {
            // A released player cannot be used again. Nulling it turns the other methods into
            // no-ops until a new attachPlayer brings up a fresh player.
            player.release();
            player = null;
        }
    }

    @Override
    public Map<String, IntentHandler> getMessageMap() {
        return receivers;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        player.setPlaybackEventListener(this);
        player.setPlayerStateChangeListener(this);
        player.setOnFullscreenListener(this);
        // A restored player already holds its video and position, so cueing again would replace
        // that state.
        if (!wasRestored) {
            cueVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log2.logError(TAG, "YouTube player initialization failed: " + result);
    }

    @Override
    public void onFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        // Only leaving fullscreen is reported to the listener; entering it only updates the flag.
        if (!isFullscreen) {
            listener.onFullscreenExit();
        }
    }

    @Override
    public void onPlaying() {
        listener.onVideoPlaying();
    }

    @Override
    public void onPaused() {
        listener.onVideoPaused();
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onBuffering(boolean isBuffering) {
    }

    @Override
    public void onSeekTo(int newPositionMillis) {
    }

    @Override
    public void onLoading() {
    }

    @Override
    public void onLoaded(String videoId) {
        // The cued video has loaded, so the listener is told the player is ready.
        listener.onVideoReady();
    }

    @Override
    public void onAdStarted() {
    }

    @Override
    public void onVideoStarted() {
        listener.onVideoStarted();
    }

    @Override
    public void onVideoEnded() {
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason reason) {
        Log2.logError(TAG, "YouTube player error: " + reason);
    }
}
