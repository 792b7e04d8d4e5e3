/*
 * Shows the sign-in layout with a progress bar while ServerSignOutService signs out, with forced
 * logout off and message database backup and an event trigger requested. The service starts only
 * when checkSession() returns true. Flurry sessions span onStart to onStop, and back presses are
 * only logged.
 */
package belneto.nettribes.login;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;

import iml.tribeway.R;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

@SuppressWarnings("deprecation")
public class SigningOut extends BaseActivity {

	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Holo_Light);
		// Without a valid session, no layout is set and no sign-out service is started.
		if (checkSession()) {
			ActionBar actionBar = getActionBar();
			actionBar.hide();

			setContentView(R.layout.activity_signing_in);
			contentView = findViewById(R.id.root_view);

			progressBar = (ProgressBar) findViewById(R.id.progress);

			Intent logoutIntent = new Intent(this, ServerSignOutService.class);
			logoutIntent.putExtra("forceLogout", false);
			logoutIntent.putExtra("backupMsgDb", true);
			logoutIntent.putExtra("triggerEvent", true);
			startService(logoutIntent);
		}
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
		// Hidden before super.onPause and shown again in onResume, so it is visible only while the
		// activity is in the foreground.
		progressBar.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onBackPressed() {
		// Back does nothing beyond logging, because super is not called.
		Log2.logAtLevel("C57LOGModule07UI_SigningIn",
				"NOT Triggering Event: onBack", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
	}


}
