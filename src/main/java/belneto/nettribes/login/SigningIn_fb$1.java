/*
 * Facebook login listener for SigningIn_fb. A successful login passes the token to a SignInTask on
 * the thread pool. onFail shows the login error and fires SIGNED_OUT. onException shows the error
 * and picks its trigger from the exception message.
 */
package belneto.nettribes.login;

import android.os.AsyncTask;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.List;

class SigningIn_fb$1
   implements com.sromku.simple.fb.listeners.OnLoginListener
{

	SigningIn_fb$1(SigningIn_fb signingin_fb)
	{
		signingIn = signingin_fb;
	}

	public void onFail(String reason)
	{
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Failed to login through facebook", LogLevel.APP_LOG_LEVEL_WARNING);
		signingIn.showLoginError(true);
		signingIn.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
	}

	public void onException(Throwable exception)
	{
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", (new StringBuilder("Exception during Facebook login")).append(exception.getMessage()).toString(), LogLevel.APP_LOG_LEVEL_ERROR);
		String message = exception.getMessage();
		// Messages are matched by substring. A message containing "Session" fires no trigger, an
		// aborted attempt fires FB_SIGN_IN, and anything else, including a null message, fires
		// SIGNED_OUT.
		if(message != null && message.contains("Session"))
		{
			Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Session is already open", LogLevel.APP_LOG_LEVEL_ERROR);
		} else
		if(message != null && message.contains("Log in attempt aborted"))
		{
			Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Log in aborted", LogLevel.APP_LOG_LEVEL_ERROR);
			signingIn.app.getSessionManager().fireTrigger(UiEvent.FB_SIGN_IN);
		} else
		{
			signingIn.app.getSessionManager().fireTrigger(UiEvent.SIGNED_OUT);
		}
		// The error is shown in every branch, including the already-open session case.
		signingIn.showLoginError(true);
	}

	/**
	 * The granted and declined permission lists are not inspected. The two false arguments sit
	 * where signInWithAccount passes signInForce and tuneAec.
	 */
	public void onLogin(String token, List<com.sromku.simple.fb.Permission> grantedPermissions, List<com.sromku.simple.fb.Permission> declinedPermissions)
	{
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "Logged In - FB login", LogLevel.APP_LOG_LEVEL_INFORMATION);
		(new SignInTask(signingIn, token, false, false)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	final SigningIn_fb signingIn;
}
