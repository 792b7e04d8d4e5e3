/*
 * Profile listener that appends the Facebook id to a shared StringBuffer and releases the shared
 * semaphore. Unlike a plain profile listener, it also sets the shared LoginResult to success in
 * two failure cases. One is an exception that is a FacebookServiceException carrying a request
 * error. The other is a failure whose reason equals the library's LOGIN error message. In every
 * outcome except onThinking, the semaphore is released last.
 */
package belneto.tribeway.facebook;

import com.facebook.FacebookServiceException;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.concurrent.Semaphore;

class BClosure5 extends OnProfileListener {
    final FacebookLoginHandler handler;
    final StringBuffer selfFacebookId;
    final Semaphore fbProfileSemaphore;
    final LoginResult loginResult;

    BClosure5(FacebookLoginHandler loginHandler, StringBuffer buf, Semaphore semaphore, LoginResult loginResult)
    {
        super();
        handler = loginHandler;
        selfFacebookId = buf;
        fbProfileSemaphore = semaphore;
        this.loginResult = loginResult;
    }

    @Override
    public void onComplete(Profile profile)
    {
        super.onComplete(profile);
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("got profile from facebook : userId = ").append(profile.getId()).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        selfFacebookId.append(profile.getId());
        fbProfileSemaphore.release();
    }

    @Override
    public void onException(Throwable throwable)
    {
        super.onException(throwable);
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "exception when getting profile", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        try
        {
            throwable.printStackTrace();
            // Both conversions can throw. A throwable of another type gives ClassCastException. A
            // null request error makes getCategory throw NullPointerException. Either way the
            // success line is skipped.
            FacebookServiceException e =(FacebookServiceException)throwable;
            // The category itself is discarded. The call matters only because it throws when
            // getRequestError returns null.
            e.getRequestError().getCategory();
            loginResult.setSuccess(true);
        }
        catch(ClassCastException ie)
        {
            ie.printStackTrace();
        }
        catch(NullPointerException ie)
        {
            ie.printStackTrace();
        }
        // This runs after the try, so the waiter wakes whether or not the cast succeeded.
        fbProfileSemaphore.release();
    }

    @Override
    public void onFail(String reason)
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("get profile from facebook failed : reason = ").append(reason).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        super.onFail(reason);

        // Compares against the message the library builds for its LOGIN error. Any other reason
        // releases without touching loginResult.
        if(reason.equals(com.sromku.simple.fb.utils.Errors.getError(com.sromku.simple.fb.utils.Errors.ErrorMsg.LOGIN)))
        {
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("prompting user to sign in, since he is not logged in").toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            loginResult.setSuccess(true);
        }
        fbProfileSemaphore.release();
    }

    @Override
    public void onThinking()
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "get profile from facebook onThinking", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        super.onThinking();
    }
}
