/*
 * Shows one user's full profile picture in a zoomable PhotoView, hides the action bar, and loads
 * the picture for the userID extra with a FullPicLoadTask. The task runs on the thread-pool
 * executor and is cancelled in onStop. In onStart a cancelled task is replaced by a new one,
 * because an AsyncTask instance cannot be executed twice.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.photoview.PhotoView;

public class FullProfilePicActivity extends BaseActivity {
	ProgressBar progressBar;
	PhotoView photoView;
	String userId;
	FullPicLoadTask loadTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_tribe_cover_image);

		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		photoView = (PhotoView) findViewById(R.id.img_cover);

		// get intent and read extras i.e. userID of picture to be viewed
		Bundle b = getIntent().getExtras();
		// The launching intent must carry extras holding a userID string.
		userId = b.getString("userID");
		photoView.setImageBitmap(null);

		loadTask = new FullPicLoadTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the load again if it was cancelled when the screen stopped.
		if (loadTask != null && loadTask.isCancelled()) {
			loadTask = new FullPicLoadTask(this);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onStop() {
		if (loadTask != null)
			loadTask.cancel(true);

		super.onStop();
	}
}
