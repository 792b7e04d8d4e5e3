/*
 * Provides the shared activity for sign-in screens. It sets the Holo light theme, hides the action
 * bar, shows a progress bar and a status line, and leaves signInWithAccount and signInToServer as
 * hooks for subclasses. Completion is gated by accountReady and dataReady: syncAndFinishLogin acts
 * only when both are true, and the static access methods let code outside the class call it and
 * the status setter. Flurry sessions run from onStart to onStop, and onDestroy detaches the view
 * tree before asking for garbage collection.
 */
package belneto.nettribes.login;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import iml.tribeway.R;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.custom.ThemeSetterActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.TrackerType;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

@SuppressWarnings("deprecation")
public class SigningInbase extends ThemeSetterActivity {

	protected NApplication app;
	/**
	 * Both flags must be true before syncAndFinishLogin does anything; setting only one leaves
	 * sign-in waiting.
	 */
	boolean accountReady = false;
	boolean dataReady = false;
	boolean tokenRefreshed = false;
	boolean accountSwitched = false;
	TextView statusText;
	private ProgressBar progressBar;
	/**
	 * Both are reset to false in onCreate for each new activity instance.
	 */
	protected boolean signInStarted;
	protected boolean signInFinished;
	private View rootView;
	Context context;

	/**
	 * Static forwarders that let code outside this class reach the private syncAndFinishLogin and
	 * the status setter.
	 */
	static void access$1800(SigningInbase inbase) {
		inbase.syncAndFinishLogin();
	}

	static void access$2000(SigningInbase inbase, String status) {
		inbase.setStatusText(status);
	}

	/**
	 * Returns null here; subclasses return the server outcome as a ResultCode.
	 */
	protected ResultCode signInToServer(String uid, Boolean isTokenRefreshed,
			String gcmRegId, Boolean initialized) {
		return null;
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Holo_Light);
		app = (NApplication) getApplicationContext();
		Log2.logInfo("C57LOGModule07UI_SigningIn",
				"signin base: onCreate" + app);

		ActionBar actionBar = getActionBar();
		actionBar.hide();

		Bundle extras = new Bundle();
		extras = getIntent().getExtras();

		setContentView(R.layout.activity_signing_in);

		rootView = findViewById(R.id.root_view);

		context = this;

		progressBar = (ProgressBar) findViewById(R.id.progress);
		// The layout must provide the progress view, because onResume uses it without a null
		// check.
		if (progressBar == null)
			throw new NullPointerException(
					"Progress Dialog null in SigningIn activity");

		statusText = (TextView) findViewById(R.id.signingin);
		statusText.setText("Authenticating user account");
		statusText.setVisibility(View.VISIBLE);

		signInStarted = false;
		signInFinished = false;
	}

	/**
	 * Empty hook; SigningIn_google calls it first and then starts its own task.
	 */
	protected void signInWithAccount(boolean initialized,
			boolean isTokenRefreshed) {

	}


	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent
		.onStartSession(this,
				"YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onResume() {

		super.onResume();
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		Log2.logAtLevel("C57LOGModule07UI_SigningIn",
				"NOT Triggering Event: onBack", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log2.logAtLevel("C57LOGModule07UI_SigningIn", "onDestroy for " + this,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (rootView != null)
			clearViewTree(rootView);

		// This is only a request, and the runtime may ignore it.
		Runtime.getRuntime().gc();
	}

	protected void clearViewTree(View v) {
		// Clearing the drawable callback stops the background from holding a reference back to the
		// view.
		if (v.getBackground() != null) {
			v.getBackground().setCallback(null);
			v.setBackground(null);

		}

		// Recursion stops at leaf views and at AdapterView, whose removeAllViews throws because
		// its children are managed by its adapter.
		if (!(v instanceof ViewGroup) || v instanceof AdapterView)
			return;

		// Children are cleared before removeAllViews, because after removal getChildCount is 0 and
		// the loop would visit nothing.
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			clearViewTree(((ViewGroup) v).getChildAt(i));
		}
		((ViewGroup) v).removeAllViews();
	}



	private void syncAndFinishLogin() {
		// If either flag is still false, nothing happens and nothing is queued, so the call must
		// be repeated once both are set.
		if (accountReady && dataReady) {
			Log2.logAtLevel("C57LOGModule07UI_SigningIn", "Sync notifications",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			startService(new Intent(context, SyncNotificationsService.class));
			AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "LoginSuccess", "");
			Tracker t = app.getTracker(TrackerType.APP_TRACKER);

			// The tracker may be absent; the success event is then skipped, but the
			// SIGN_IN_SUCCESS trigger still fires.
			if (t != null) {
				t.enableAdvertisingIdCollection(true);

				HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
				t.send(eventBuilder
						.setCategory("TwLoginSuccess")
						.build());
			}

			Log2.logInfo("C57LOGModule07UI_SigningIn",
					"FlurryData - LOGIN SUCCESS : " );
			app.getSessionManager().fireTrigger(UiEvent.SIGN_IN_SUCCESS);
		}
	}
	void setStatusText(final String status) {
		// Posted to the main looper so background tasks can update the TextView; the text changes
		// after the current main-thread work finishes, not when this method returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				statusText.setText(status);

			}
		});

	}

	protected void showLoginError(boolean animate) {

		String msg = "";
		// A missing local IP overrides animate. For example, showLoginError(true) shows the
		// connect-to-internet text when offline and the retry text when online, and
		// showLoginError(false) online shows the try-again text.
		if (Utils.getLocalIpAddress(app) == null) {
			msg = "Please connect to internet";
		} else if (animate) {
			msg = "Login failed. Please check your connection and retry";
		} else {
			msg = "Login failed. Please try again";
		}

		Toast.makeText(app,
				msg, Toast.LENGTH_LONG).show();
	}

}
