package belneto.nettribes.tribe.failure;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;

/**
 * An {@link android.app.Activity} that looks like a dialog for all activities that
 * need to be shown when a tribe fails.
 * 
 */
public abstract class TribeFailedBase extends BaseActivity 
{
	protected TextView messageText;

	@Override
	public void onCreate(Bundle bundle) 
	{
		super.onCreate(bundle);

		// Applied after super.onCreate; the view setup below only runs when checkSession() is
		// true, so messageText can stay null.
		setTheme(R.style.ForceDialog);

		if (checkSession()) 
		{
			overridePendingTransition(R.anim.activity_open_enter,
					R.anim.fade_out_new);
			// set up view
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_tribe_failed);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			int width = metrics.widthPixels;

			// Full screen width, height fitted to content.
			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

			// set up all buttons
			contentView = findViewById(R.id.root_view);

			TextView positiveButton = (TextView) findViewById(R.id.positive_action);
			// Subclass hooks run inside onCreate, so any fields they use must be set before
			// super.onCreate is called.
			setPositiveButton2(positiveButton);

			TextView negativeButton = (TextView) findViewById(R.id.negative_action);
			setNegativeButton(negativeButton);

			// Set the title
			TextView title = (TextView) findViewById(R.id.dialog_title);
			styleTitle(title);

			// Set textView for message
			messageText = (TextView) findViewById(R.id.failure_message_text);
		}
	}

	@Override
	public void onAttachedToWindow() 
	{
		super.onAttachedToWindow();

		// Code to move the dialog to the vertical middle of the screen
		View view = this.getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		// Set once the window is attached, when the decor view has its layout params.
		lp.gravity = Gravity.CENTER_VERTICAL;
		getWindowManager().updateViewLayout(view, lp);
	}

	@Override
	public void onBackPressed() 
	{
		// disable back button
	}

	public abstract void setPositiveButton2(TextView postiveButton2);

	public abstract void setNegativeButton(TextView negativeButton);

	public abstract void styleTitle(TextView titleView);

	/**
	 * By default this only closes the dialog; subclasses override it with retry or clear logic.
	 */
	public void dismissFailure() 
	{
		finish();
	}
}
