/*
 * Logout listener that marks the shared LoginResult successful and releases the shared semaphore
 * once. A thread waiting on the semaphore then wakes knowing logout finished.
 */
package belneto.tribeway.facebook;

import com.sromku.simple.fb.listeners.OnLogoutListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.concurrent.Semaphore;

class BClosure7 implements OnLogoutListener {
    final FacebookLoginHandler handler;
    final Semaphore fbLogOutSemaphore;
    final LoginResult loginResult;

    BClosure7(FacebookLoginHandler loginHandler, Semaphore semaphore, LoginResult loginResult)
    {
        handler = loginHandler;
        fbLogOutSemaphore = semaphore;
        this.loginResult = loginResult;
    }

    @Override
    public void onLogout()
    {
        Log2.logError("FBLOGIN","imple facebook logout successful");
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Simple facebook logout successful", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The flag is set before the release, so the woken waiter reads the updated result.
        loginResult.setSuccess(true);
        fbLogOutSemaphore.release();
    }
}
