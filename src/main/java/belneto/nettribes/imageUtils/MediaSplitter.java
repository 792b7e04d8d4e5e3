package belneto.nettribes.imageUtils;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;

import java.io.IOException;

/**
 * Plays the video of a video tribe on the screen's TextureView (ImageShareBaseActivity's
 * INIT_DRAW receiver starts it for a video tribe client). NApplication.getMediaSplitter() holds one.
 */
public class MediaSplitter {

	static String logTag = "C57_MediaSplitter";

	private Tribe tribeClient;
	private MediaPlayer player;
	private float volume = 1.0f;

	public void setTribeClient(Tribe tribe) {
		tribeClient = tribe;
	}

	public Tribe getTribeClient() {
		return tribeClient;
	}

	/**
	 * Plays the file at path on the view from the start; a playback already running is stopped
	 * first. The width and height are the video's, for the view's buffer size.
	 */
	public void startPlayback(String path, TextureView view, int width, int height) {
		// The earlier player is released first, so only one MediaPlayer draws into the view at a
		// time.
		stopPlayback();
		SurfaceTexture texture = view.getSurfaceTexture();
		player = new MediaPlayer();
		try {
			// Before the view has its surface texture, playback still starts but nothing is drawn.
			if (texture != null) {
				if (width > 0 && height > 0) {
					texture.setDefaultBufferSize(width, height);
				}
				player.setSurface(new Surface(texture));
			}
			player.setDataSource(path);
			// The stored level is applied so that a volume set before playback started carries
			// over.
			player.setVolume(volume, volume);
			// prepare() blocks the calling thread until the file is ready.
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log2.logAtLevel(logTag, "cannot play " + path + ": " + e.getMessage(), LogLevel.APP_LOG_LEVEL_ERROR);
			// A failed start leaves no half-built player behind.
			stopPlayback();
		}
	}

	public void stopPlayback() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void setAudioVolume(float level) {
		// Kept even with no player, for the next startPlayback.
		volume = level;
		if (player != null) {
			player.setVolume(level, level);
		}
	}
}
