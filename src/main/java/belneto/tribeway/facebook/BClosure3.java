/*
 * Profile listener that writes the user's Facebook id into a shared StringBuffer. It releases the
 * shared semaphore after a profile arrives, an exception, or a failure, so the waiting thread
 * resumes in each of those three cases. onThinking only logs and releases nothing. This listener
 * never sets a login result.
 */
package belneto.tribeway.facebook;

import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnProfileListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.concurrent.Semaphore;

class BClosure3 extends OnProfileListener {
    final FacebookLoginHandler handler;
    final StringBuffer selfFacebookId;
    final Semaphore fbProfileSemaphore;

    BClosure3(FacebookLoginHandler loginHandler, StringBuffer buf, Semaphore semaphore)
    {
        super();
        handler = loginHandler;
        selfFacebookId = buf;
        fbProfileSemaphore = semaphore;
    }

    @Override
    public void onComplete(Profile profile)
    {
        super.onComplete(profile);
        // Appends rather than replaces, so text already in the buffer stays in front of the id.
        selfFacebookId.append(profile.getId());
        // Logs the whole buffer, which includes anything appended before this id.
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("got profile from facebook : selfFacebookId = ").append(selfFacebookId).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        fbProfileSemaphore.release();
    }

    @Override
    public void onException(Throwable throwable)
    {
        super.onException(throwable);
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "exception when getting profile", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The buffer is left unchanged here, so the waiter sees no id after an exception or
        // failure.
        fbProfileSemaphore.release();
    }

    @Override
    public void onFail(String reason)
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("get profile from facebook failed : reason = ").append(reason).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        super.onFail(reason);
        fbProfileSemaphore.release();
    }

    @Override
    public void onThinking()
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "get profile from facebook onThinking", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        super.onThinking();
    }
}
