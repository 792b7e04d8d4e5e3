// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment
// (com.google.android.youtube.player; no registry serves it, and the real one needs the YouTube app).
// initialize() hands the listener a working player: it keeps the video, the position and the play
// state (the position moves on with the clock while playing), shows the video id, and calls the
// state-change and playback listeners as the real player does. It streams nothing.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The real fragment binds to the YouTube app's service and checks the developer key, but here
 * initialize ignores the key, never calls onInitializationFailure and always posts
 * onInitializationSuccess to the main thread.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView view;
    private Player player;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        if (player != null) {
            player.show();
        }
        return view;
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        final boolean restored = player != null;
        if (player == null || player.released) {
            player = new Player();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, restored);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    private final class Player implements YouTubePlayer {
        private String videoId;
        private int positionMillis;
        private long playingSince = -1;
        private boolean released;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private boolean fullscreen;
        private OnFullscreenListener fullscreenListener;
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;

        void show() {
            if (view != null) {
                view.setText(videoId == null ? "" : (isPlaying() ? "\u25B6 " : "\u2016 ") + videoId);
            }
        }

        private void load(String id, int timeMillis, boolean play) {
            if (released) {
                throw new IllegalStateException("This YouTubePlayer has been released");
            }
            videoId = id;
            positionMillis = Math.max(0, timeMillis);
            playingSince = -1;
            // Here onLoading and onLoaded both fire at once, inside the load call itself; the real
            // player calls onLoaded later, once the video has loaded.
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(id);
            }
            show();
            if (play) {
                play();
                if (stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
        }

        @Override
        public void loadVideo(String id) {
            load(id, 0, true);
        }

        @Override
        public void loadVideo(String id, int timeMillis) {
            load(id, timeMillis, true);
        }

        @Override
        public void cueVideo(String id) {
            load(id, 0, false);
        }

        @Override
        public void play() {
            if (videoId == null || isPlaying()) {
                return;
            }
            playingSince = SystemClock.elapsedRealtime();
            show();
            if (playbackListener != null) {
                playbackListener.onPlaying();
            }
        }

        @Override
        public void pause() {
            if (!isPlaying()) {
                return;
            }
            positionMillis = getCurrentTimeMillis();
            playingSince = -1;
            show();
            if (playbackListener != null) {
                playbackListener.onPaused();
            }
        }

        @Override
        public boolean isPlaying() {
            return playingSince >= 0;
        }

        @Override
        public void seekToMillis(int milliSeconds) {
            positionMillis = Math.max(0, milliSeconds);
            if (isPlaying()) {
                playingSince = SystemClock.elapsedRealtime();
            }
            if (playbackListener != null) {
                playbackListener.onSeekTo(positionMillis);
            }
        }

        @Override
        public int getCurrentTimeMillis() {
            // No duration is known, so the position grows with the clock without end, and
            // onVideoEnded, onBuffering and onError are never called here, unlike in the real
            // player.
            return isPlaying() ? positionMillis + (int) (SystemClock.elapsedRealtime() - playingSince)
                    : positionMillis;
        }

        @Override
        public void setPlayerStyle(PlayerStyle playerStyle) {
            // The style is stored but changes nothing on screen, unlike the real player, whose
            // controls it sets.
            style = playerStyle;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen != fullscreen) {
                this.fullscreen = fullscreen;
                if (fullscreenListener != null) {
                    fullscreenListener.onFullscreen(fullscreen);
                }
            }
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void release() {
            if (!released) {
                if (isPlaying() && playbackListener != null) {
                    playbackListener.onStopped();
                }
                playingSince = -1;
                released = true;
            }
        }
    }
}
