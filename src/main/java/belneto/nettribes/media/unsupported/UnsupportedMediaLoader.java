/*
 * Produces the large unsupported-media bitmap asynchronously. generateBitmap records the callback
 * and runs an UnsupportedBitmapTask on the thread pool, and that task reads app and callback from
 * this loader.
 */
package belneto.nettribes.media.unsupported;

import android.os.AsyncTask;
import android.widget.ImageView;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.media.BitmapCallback;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.uicontroller.NApplication;

public class UnsupportedMediaLoader implements BitmapGenerator {

	/**
	 * Package-visible so the task can reach the resources and the callback. The media info and
	 * image view passed to generateBitmap are not used.
	 */
	NApplication app;
	BitmapCallback callback;
	
	public UnsupportedMediaLoader(NApplication app){
		this.app = app;
	}

	@Override
	public void generateBitmap(BitmapCallback callback , ChatMediaInfo mediaInfo , ImageView imageView) {
		this.callback = callback;
		UnsupportedBitmapTask task = new UnsupportedBitmapTask(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}
