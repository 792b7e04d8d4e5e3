/*
 * Builds a VideoView in code instead of from a layout, points it at the link from the intent and
 * starts playback. The activity ends itself when the link is missing, when playback completes, or
 * on a playback error.
 */
package belneto.nettribes.wall;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import belneto.nettribes.logging.Log2;

/**
 * Plays the intro video whose link IntroVideoTask passes in the "introVideoLink" extra, full
 * screen, and closes when it ends or cannot be played.
 */
public class IntroVideoActivity extends Activity {

	private static final String TAG = "C57LOGModule10ShowIntroVideo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String link = getIntent().getStringExtra("introVideoLink");
		Log2.logInfo(TAG, "Intro video link: " + link);
		// With no link there is nothing to play, so the activity closes before any view is set.
		if (link == null) {
			finish();
			return;
		}
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log2.logError(TAG, "Intro video cannot be played: " + what + "/" + extra);
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the completion listener is not called as well.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(link));
		videoView.start();
	}
}
