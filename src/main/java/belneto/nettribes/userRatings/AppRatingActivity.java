package belneto.nettribes.userRatings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import iml.tribeway.R;

import belneto.nettribes.custom.DialogBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Modal that TribeRatingManager opens after a well rated tribe to ask for a store rating. Rating
 * now opens the store page; rating now and "don't ask again" both set the don't-ask-again flag in
 * the local settings (LoadMiscSettingsTask, then SaveMiscSettingsTask); "later" just closes.
 */
public class AppRatingActivity extends DialogBaseActivity implements View.OnClickListener {

	private static final String TAG = "C57LOGModule07UI_AppRatingActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(android.R.style.Theme_Holo_Light_Dialog);
		setContentView(R.layout.activity_app_rating);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Full display width, height fitted to the content.
		getWindow().setLayout(metrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
		// Transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		findViewById(R.id.rate_now).setOnClickListener(this);
		findViewById(R.id.rate_later).setOnClickListener(this);
		findViewById(R.id.rate_never).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rate_now) {
			Log2.logAtLevel(TAG, "rate now", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// Loading runs off the UI thread on the pool executor; the flag is saved once the
			// settings are loaded.
			new LoadMiscSettingsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			Intent store = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			// The store opens in its own task, as this modal finishes right after.
			store.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(store);
		} else if (id == R.id.rate_never) {
			Log2.logAtLevel(TAG, "don't ask again", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			new LoadMiscSettingsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		// Every button closes the modal, "later" included.
		finish();
	}
}
