/*
 * Starts a CoverBitmapTask on click for the image data of the page at currentPosition.
 */
package belneto.tribeway;

import android.os.AsyncTask;
import android.view.View;

import belneto.nettribes.logging.Log2;

class TribeCoverImageActivity$17 implements View.OnClickListener {
			final TribeCoverImageActivity activity;

			TribeCoverImageActivity$17(TribeCoverImageActivity activity) {
				this.activity = activity;
			}

			@Override
			public void onClick(View arg0) {
				Log2.logError("C57_TribeCoverImageActivity", "Current Position: " + activity.currentPosition);				
				CoverPage info = (CoverPage) activity.pageItems.get(activity.currentPosition);
				// THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead
				// of queuing behind them on the serial default.
				new CoverBitmapTask(activity, info.imageData).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
