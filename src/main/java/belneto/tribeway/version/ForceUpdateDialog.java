package belneto.tribeway.version;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UpdateType;

import belneto.nettribes.custom.ThemeSetterActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

/**
 * Dialog-styled screen for a newer app version ("updateType" extra). An optional update offers
 * "Not now", which goes on with the "triggerEvent" extra when there is one; a forced update offers
 * only "Update" and cannot be left with Back. "Update" opens the app's store page.
 */
public class ForceUpdateDialog extends ThemeSetterActivity {

	protected static final String TAG = "C57LOGModule10UI_ForceUpdateDialog";

	protected NApplication app;
	protected UpdateType updateType;
	protected UiEvent triggerEvent;
	protected TextView titleView;
	protected TextView descriptionView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView, so the layout inflates with the dialog style.
		setTheme(R.style.ForceDialog);
		// requestWindowFeature must run before setContentView; Android throws if content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.force_update_popup);

		// This stretches the window to the full display width, and the height follows the content.
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Touching outside must not close the screen, or a forced update could be skipped that
		// way.
		setFinishOnTouchOutside(false);

		app = (NApplication) getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// With no extras, updateType is null. That counts as not forced, so "Not now" is offered.
		updateType = extras == null ? null : (UpdateType) extras.getSerializable("updateType");
		triggerEvent = extras == null ? null : (UiEvent) extras.getSerializable("triggerEvent");
		Log2.logInfo(TAG, "updateType: " + updateType + " triggerEvent: " + triggerEvent);

		titleView = (TextView) findViewById(R.id.dialog_title);
		descriptionView = (TextView) findViewById(R.id.dialog_desc);
		// This runs only after the views are found and the extras are read, because subclass
		// overrides use both.
		bindTexts(extras);

		// Exactly one of the two button rows is visible. The forced row has no way out.
		if (isForced()) {
			findViewById(R.id.not_now_and_ok_layout).setVisibility(View.GONE);
			findViewById(R.id.force_update_ok_layout).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.force_update_ok_button)).setText(getOkText());
			findViewById(R.id.force_update_ok_layout).setOnClickListener(okListener);
		} else {
			findViewById(R.id.not_now_and_ok_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.force_update_ok_layout).setVisibility(View.GONE);
			((TextView) findViewById(R.id.update_ok_button)).setText(getOkText());
			findViewById(R.id.update_ok_button).setOnClickListener(okListener);
			findViewById(R.id.update_not_now_button).setOnClickListener(notNowListener);
		}
	}

	protected boolean isForced() {
		return UpdateType.FORCE_UPDATE == updateType;
	}

	protected void bindTexts(Bundle extras) {
		titleView.setText("Update Available");
		if (isForced()) {
			descriptionView.setText("This version of the app is no longer supported. Please update to continue.");
		} else {
			descriptionView.setText("A new version of the app is available. Update now for the latest features.");
		}
	}

	protected String getOkText() {
		return "Update";
	}

	/** The button that is always there: by default it opens the store page. */
	protected void onOk() {
		// For a forced update the screen stays open under the store, so returning to the app still
		// blocks it.
		openStorePage();
		if (!isForced()) {
			finish();
		}
	}

	/** "Not now": the flow that asked for the check goes on. */
	protected void onNotNow() {
		// With no trigger event, "Not now" only closes the screen.
		if (triggerEvent != null) {
			app.getSessionManager().fireTrigger(triggerEvent);
		}
		finish();
	}

	protected void openStorePage() {
		try {
			// The market: scheme needs a store app to handle it. If none is installed, the web
			// page of the same listing is opened instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}

	@Override
	public void onBackPressed() {
		// A forced update cannot be dismissed; an optional one is declined like "Not now".
		if (!isForced()) {
			onNotNow();
		}
	}

	/**
	 * Both listeners call the overridable onOk and onNotNow, so subclasses change the buttons by
	 * overriding those methods.
	 */
	private final View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onOk();
		}
	};

	private final View.OnClickListener notNowListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onNotNow();
		}
	};
}
