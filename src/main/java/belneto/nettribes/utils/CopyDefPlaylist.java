/*
 * IntentService whose queued intents are handled on its worker thread by saving the application
 * context in a field.
 */
package belneto.nettribes.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class CopyDefPlaylist extends IntentService {

	private Context context;

	public CopyDefPlaylist(String name) {
		super(name);
	}

	/**
	 * The no-argument constructor lets Android create the service itself.
	 */
	public CopyDefPlaylist() {
		super("CopyDefPlaylist");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		context = this.getApplicationContext();
	}
}
