/*
 * Runs Google sign-in for an activity built on SigningInbase, using a GoogleApiClient with the
 * Plus API to reach the user's Google account. The client connects in onStart. The first
 * successful connection clears the default account and reconnects. A failed connection that
 * carries a resolution launches it through startIntentSenderForResult, and the result comes back
 * in onActivityResult, which connects again. mResolveState is shared by these callbacks: it is 0
 * before the first forced reconnect and 1 afterwards, when onConnected captures the account name
 * and Google id and starts GoogleTokenTask. signInWithAccount runs SignInTask, and signInToServer
 * posts the token to the server and records the outcome in preferences, the local user store and
 * analytics.
 */
package belneto.nettribes.login;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import jalvivan.c57server.api.model.SignInResponse;
import jalvivan.c57server.api.model.SignInSource;
import jalvivan.nettribes.api.UserApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class SigningIn_google extends SigningInbase implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * accountName and googleId are filled in onConnected; signInToServer saves googleId only when
	 * no Google id is stored yet.
	 */
	protected String userEmail, accountName, googleId;


	private GoogleApiClient mGoogleApiClient = null;
	/**
	 * Resolution from the last failed connection; when it is null, resolveSignInError shows dialog
	 * 0 instead of launching anything.
	 */
	private PendingIntent mSignInError;
	/**
	 * 0 until the first connection has been reset or a failure resolution launched, then 1;
	 * onConnected branches on it.
	 */
	protected int mResolveState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
				"onCreate: google login = " + mSignInError,
				LogLevel.APP_LOG_LEVEL_DEBUG_2);

		mResolveState = 0;

		if (mGoogleApiClient != null) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
					"onCreate :mGoogleApiClient already available = ",
					LogLevel.APP_LOG_LEVEL_DEBUG_2);
		} else {
			Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn", "Logging into Google",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			// The client is built here but only connected in onStart.
			mGoogleApiClient = buildApiClient();
		}

		// Reset again after setup, so each new activity starts in state 0 and gets the forced
		// account reset in onConnected.
		mResolveState = 0;
	}

	private void resolveSignInError() {
		if (mSignInError != null) {
			try {
				Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
						"resolveSignInError : startIntentSenderForResult",
						LogLevel.APP_LOG_LEVEL_DEBUG_2);
				// Request code 0 matches the only case handled in onActivityResult, which
				// reconnects after the user returns.
				startIntentSenderForResult(mSignInError.getIntentSender(), 0,
						null, 0, 0, 0);

			} catch (IntentSender.SendIntentException e) {
				// If the resolution can no longer be sent, reconnecting yields a fresh outcome
				// through onConnected or onConnectionFailed.
				mGoogleApiClient.connect();
			}
		} else {
			showDialog(0);
		}
	}

	private GoogleApiClient buildApiClient() {
		Scope emailScope = new Scope(
				"https://www.googleapis.com/auth/userinfo.email");
		Scope profileScope = new Scope(
				"https://www.googleapis.com/auth/plus.profile.emails.read");

		// Registers this activity for both callbacks, so connection outcomes arrive in onConnected
		// and onConnectionFailed; it requests the Plus login scope and the email scope.
		return new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(emailScope).build();
	}

	@Override
	public void onConnected(Bundle bundle) {

		Person currentUser = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

		Plus.AccountApi.getAccountName(mGoogleApiClient);
		Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);

		// On the first connection, drop the remembered default account and reconnect so the
		// account comes from a fresh sign-in; the state then moves to 1 so the next onConnected
		// goes to the token step.
		if (mResolveState == 0) {
			// Just loaded GPlus SigningInActivity..
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			mResolveState = 1;

		} else {
			// If we have the account name by now we are set for use
			accountName = Plus.AccountApi.getAccountName(mGoogleApiClient);
			// When person is null, googleId keeps whatever value it had before.
			if(person !=null){
				googleId = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getId();
			}
			// Runs on the thread pool so fetching the token stays off the main thread.
			new GoogleTokenTask(this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
		// If the client is not connecting right after connect, the pending resolution is launched,
		// or dialog 0 is shown when there is none.
		if (!mGoogleApiClient.isConnecting()) {
			resolveSignInError();
		}
	}

	@Override
	protected void signInWithAccount(boolean isAccountSwitched,
			boolean isTokenRefreshed) {
		super.signInWithAccount(isAccountSwitched, isTokenRefreshed);
		// userEmail is passed with the value it has at this call; the task runs on the thread
		// pool.
		new SignInTask(this, userEmail, isAccountSwitched, isTokenRefreshed)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected ResultCode signInToServer(String idToken,
			Boolean isInitialized, String gcmRegId, Boolean isTokenRefreshed) {

		ResultCode res = ResultCode.SUCCESS;
		long start_time = System.currentTimeMillis();
		UserApi userApi = ApiClientHolder.getInstance().getApi()
				.getUserApi();
		try {

			// ANDROID_ID identifies the device to the server alongside the token and the push
			// registration id.
			String android_id = Settings.Secure.getString(getBaseContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);

			SignInResponse signInForTokenResponse = userApi.signInWithGoogle(idToken,
					isInitialized, gcmRegId, isTokenRefreshed, android_id);

			SharedPreferences settings = getSharedPreferences(
					"sharedPrefSettings", Context.MODE_PRIVATE);
			// Only on the account's first sign-in are the first-login and availability flags set;
			// they are committed in their own edit before the video link is written.
			if (signInForTokenResponse.getFirstSignIn()) {

				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("firstLogin",
						true);
				editor.putBoolean("contactsAvailable",
						false);
				editor.putBoolean("storyAvailable",
						false);

				editor.commit();

			}

			SharedPreferences.Editor editor = settings.edit();

			Log2.logInfo("C57LOGModule07GOOGLE_UI_SigningIn", ">>>>>>>>>>> response video url - "
					+ signInForTokenResponse.getIntroVideoUri());

			// Written after every successful response, replacing any earlier link.
			editor.putString("introVideoLink", signInForTokenResponse.getIntroVideoUri());
			editor.commit();


			SharedPrefManager.resetAddFriendsSettings(this.app);

		} catch (RuntimeException error) {

			// Any runtime failure from the server call or the preference writes returns a mapped
			// error code and skips the source, Google id, login type and analytics steps below.
			return Utils.toErrorCode(error);
		}

		long diff = System.currentTimeMillis() - start_time;
		Log2.logInfo("C57LOGModule07GOOGLE_UI_SigningIn", "Google SignIn - " + diff);

		long temp = System.currentTimeMillis();
		app.setSignInSource(SignInSource.GOOGLE);

		// The Google id is written only when no Google id is stored locally.
		if (userApi.getGoogleId() == null) {
			Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
					"Google id in local db is null, so adding Google id",
					LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			userApi.saveGoogleId(googleId);
		}

		// The login type and the Flurry event are recorded only after the server sign-in has
		// succeeded.
		SharedPrefManager.saveLoginType(app, "google");
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("LoginType", "G+");
		FlurryUtils
		.logFlurryEvent("TwLoginType", params);

		return ResultCode.SUCCESS;
	}


	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Disconnects only when connected; a client that is still connecting is left as it is.
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();

		}
	}

	@Override
	public void onBackPressed() {
		// The back key is swallowed: there is only a log line and no super call, so back does not
		// leave the screen.
		Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
				"NOT Triggering Event: onBack", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn", "onActivityResult",
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		switch (requestCode) {
		case 0:
			// Any result other than RESULT_OK counts as a cancellation and produces a non-animated
			// error toast and a SIGNED_OUT trigger.
			if (responseCode != RESULT_OK) {
				Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
						"User Cancelled Login",
						LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
				showLoginError(false);
				app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
			}
			// Reconnects in either case unless a connect is already under way, so the next
			// callback decides what happens.
			if (!mGoogleApiClient.isConnecting()) {
				mGoogleApiClient.connect();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn", "onDestroy for " + this,
				LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

	}


	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log2.logAtLevel('C' + "57LOGModule07GOOGLE_UI_SigningIn",
				"onConnectionFailed: ConnectionResult.getErrorCode() = "
						+ result.getErrorCode(),
						LogLevel.APP_LOG_LEVEL_DEBUG_2);

		// These errors end the sign-in instead of trying a resolution
		if (result.getErrorCode() == ConnectionResult.API_UNAVAILABLE
				|| result.getErrorCode() == ConnectionResult.NETWORK_ERROR
				|| result.getErrorCode() == ConnectionResult.CANCELED
				|| result.getErrorCode() == ConnectionResult.INTERNAL_ERROR
				|| result.getErrorCode() == ConnectionResult.INVALID_ACCOUNT
				|| result.getErrorCode() == ConnectionResult.TIMEOUT) {

			Log2.logAtLevel("C57LOGModule07GOOGLE_UI_SigningIn",
					"onConnectionFailed   " + result.getErrorCode(),
					LogLevel.APP_LOG_LEVEL_ERROR);

			// Passing true selects the connection-retry message when a local IP address is
			// present.
			showLoginError(true);
			app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
		} else {
			// Every other error code stores its resolution and launches it; the state moves to 1
			// so the following onConnected goes straight to the token step.
			mSignInError = result.getResolution();
			resolveSignInError();
			mResolveState = 1;
		}
	}


	@Override
	public void onConnectionSuspended(int cause) {

		// Reconnects immediately after a suspension; the outcome arrives in onConnected or
		// onConnectionFailed.
		mGoogleApiClient.connect();
	}
}
