/*
 * Profile listener whose outcome wakes the thread that signInToServer parks on profileSemaphore.
 * The null-id, exception and failure paths each release one permit here. A real id is instead
 * handed to UpdateFacebookIdTask on the thread pool.
 */
package belneto.nettribes.login;

import android.os.AsyncTask;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class SigningIn_fb$2 extends com.sromku.simple.fb.listeners.OnProfileListener
{

	SigningIn_fb$2(SigningIn_fb signingin_fb)
	{
		signingIn = signingin_fb;
	}

	public void onComplete(com.sromku.simple.fb.entities.Profile profile)
	{
		super.onComplete(profile);
		String id = profile.getId();
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", (new StringBuilder("got profile from facebook : facebookId = ")).append(id).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// A null id wakes the waiting sign-in thread, which then checks facebookIdReceived to
		// decide between SUCCESS and FAILURE.
		if(id == null)
			signingIn.profileSemaphore.release();
		else
			(new UpdateFacebookIdTask(signingIn, id)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	public void onException(Throwable throwable)
	{
		super.onException(throwable);
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "exception when getting profile", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		// Releasing here on an exception, and in onFail on a failure, keeps the sign-in thread
		// from blocking on acquire after a failed profile request.
		signingIn.profileSemaphore.release();
	}

	public void onFail(String reason)
	{
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", (new StringBuilder("get profile from facebook failed : reason = ")).append(reason).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		super.onFail(reason);
		signingIn.profileSemaphore.release();
	}

	public void onThinking()
	{
		Log2.logAtLevel("C57LOGModule07FB_UI_SigningIn", "get profile from facebook onThinking", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		super.onThinking();
	}

	final SigningIn_fb signingIn;
}
