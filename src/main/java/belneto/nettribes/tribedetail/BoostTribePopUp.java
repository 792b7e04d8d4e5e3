/*
 * Shows a dialog-style screen for choosing how to boost a tribe through three checkboxes. The
 * window is widened to the display width, and the feature-notification box is usable only while
 * featuring is checked. OK hands the three checkbox states to a BoostTribeTask on the thread-pool
 * executor, and Cancel just closes the screen.
 */
package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.DialogBaseActivity;

public class BoostTribePopUp extends DialogBaseActivity {
	String tribeId;
	CheckBox shareNotificationBox = null;
	CheckBox featureTribeBox = null;
	CheckBox featureNotificationBox = null;
	private TextView okayButton;
	private TextView cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.boost_tribe_popup);

		// The launching intent must carry extras, otherwise getString is called on null.
		tribeId = getIntent().getExtras().getString("tribeID");

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Fills the full display width (1080 pixels on a 1080-wide screen) while the height
		// follows the content.
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

		shareNotificationBox = (CheckBox) findViewById(R.id.share_notification);
		featureTribeBox = (CheckBox) findViewById(R.id.feature_tribe);
		featureNotificationBox = (CheckBox) findViewById(R.id.feature_notification);
		okayButton = (TextView) findViewById(R.id.okay);
		cancelButton = (TextView) findViewById(R.id.cancel);

		// Each toggle clears the feature notification, so it can never stay checked after
		// featuring is turned off.
		featureTribeBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							featureNotificationBox.setChecked(false);
							featureNotificationBox.setEnabled(true);
						} else {
							featureNotificationBox.setChecked(false);
							featureNotificationBox.setEnabled(false);
						}
					}
				});

		okayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task receives a snapshot of the boxes taken at tap time; later changes to
				// them do not reach it.
				BoostTribeTask boostTribeTask = new BoostTribeTask(
						BoostTribePopUp.this, shareNotificationBox.isChecked(),
						featureTribeBox.isChecked(),
						featureNotificationBox.isChecked());
				boostTribeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BoostTribePopUp.this.finish();
			}
		});

	}
}
