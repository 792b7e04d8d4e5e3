package belneto.nettribes.login;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

/**
 * Watches the media store while a picture left by the camera is being scanned in; it logs the
 * change once the scan lands and then stops watching.
 */
public class LocalMediaObserver extends ContentObserver {
	private final NApplication app;

	public LocalMediaObserver(NApplication app) {
		// Bound to the main looper, so onChange runs on the UI thread whatever thread builds the
		// observer.
		super(new Handler(Looper.getMainLooper()));
		this.app = app;
	}

	@Override
	public void onChange(boolean selfChange) {
		// The older callback is forwarded with a null uri, which is what the log then shows.
		onChange(selfChange, null);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		Log2.logError("C57LOGModule07UI_SignIn", "local media changed: " + uri);
		// Unregistering on the first change makes this a one-shot observer.
		app.getContentResolver().unregisterContentObserver(this);
	}
}
