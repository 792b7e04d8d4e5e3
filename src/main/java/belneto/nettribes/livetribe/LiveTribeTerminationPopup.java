/*
 * Dialog shown when a live tribe ends, stretched to the full screen width and centred vertically.
 * It reads the session's playlist file from the launching intent. OK only closes the dialog, while
 * Review opens ImageSlideShow on the playlist if the file exists and otherwise also just closes.
 * Toggling the checkbox passes the negated checked state to PopupSettingsTask on a background
 * thread.
 */
package belneto.nettribes.livetribe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.DialogBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.picturetribe.ImageSlideShow;

import java.io.File;

public class LiveTribeTerminationPopup extends DialogBaseActivity{
	
	TextView okayButton;
	TextView reviewButton;
	/**
	 * May be null when the intent carries no playlist, and the Review handler checks for that.
	 */
	File playlistFile;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.live_tribe_termination_popup);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		
		// The width is the display width in pixels, and the height wraps the content.
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
		
		Bundle extras = getIntent().getExtras();
		playlistFile = (File) extras.get("playlistFile");
		if (playlistFile == null) {
			// A null playlist is only logged, and the dialog still opens.
			Log2.logDebug("C57LiveTribeTerminationPopup", "Playlist is null");
		}
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox1);
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The task gets !isChecked, so checking the box passes false.
                PopupSettingsTask task = new PopupSettingsTask(LiveTribeTerminationPopup.this, !isChecked);
                final Void[] nothing = {};
                // The thread pool executor lets the task run alongside other AsyncTasks instead of
                // waiting behind them on the default serial executor.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nothing);
            }
        });
		
		okayButton = (TextView) findViewById(R.id.okay);
		okayButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
				
		reviewButton = (TextView) findViewById(R.id.review);
		reviewButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A missing or deleted playlist closes the dialog without a review.
				if (playlistFile == null || !playlistFile.exists()) {
					finish();
				}
				else {
					Intent intent = new Intent(app, ImageSlideShow.class);
					intent.putExtra("playlistFile", playlistFile);
					// The slideshow receives the File itself and, under m_tribe_playlists, its
					// file name.
					intent.putExtra("m_tribe_playlists", playlistFile.getName());
					startActivity(intent);
					// Finishing after startActivity leaves the slideshow in front and removes this
					// popup from the back stack.
					finish();
				}
			}
		});
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    Window window = getWindow();
	    View decorView = window.getDecorView(); 
	    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
	    // This is done after the window is attached because updateViewLayout works only on a view
	    // that the WindowManager already holds.
	    layoutParams.gravity = Gravity.CENTER_VERTICAL;
	    getWindowManager().updateViewLayout(decorView, layoutParams);
	}
	
}
