/*
 * Starts background loading of a post's cover bitmap. generateBitmap stores the callback and the
 * post, then launches a PostBitmapTask that reports back through the callback field.
 */
package belneto.nettribes.media.post;

import android.os.AsyncTask;
import android.widget.ImageView;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatPostMedia;

import belneto.nettribes.media.BitmapCallback;
import belneto.nettribes.media.BitmapGenerator;

public class PostMediaLoader implements BitmapGenerator {

	/**
	 * Package-visible so PostBitmapTask can read it when it finishes. A later generateBitmap call
	 * replaces it, including for tasks still running.
	 */
	BitmapCallback callback;
	private ChatPostMedia post;
	
	@Override
	public void generateBitmap(BitmapCallback callback , ChatMediaInfo mediaInfo , ImageView imageView) {
		this.callback = callback;
		this.post = (ChatPostMedia) mediaInfo;
		fetchPostMedia();
	}

	private void fetchPostMedia(){
		String postId = post.getPostId();
		PostBitmapTask task = new PostBitmapTask(this, postId);
		// THREAD_POOL_EXECUTOR lets several loads run in parallel rather than queuing on
		// AsyncTask's serial default executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
