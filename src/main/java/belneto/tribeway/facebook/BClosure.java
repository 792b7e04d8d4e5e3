/*
 * Login callback for the Facebook sign-in flow. Each outcome logs and then releases the shared
 * semaphore once, so a thread waiting on it can continue whether login worked or not. Only onLogin
 * marks the shared LoginResult as successful; failure and exception leave it untouched.
 */
package belneto.tribeway.facebook;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.listeners.OnLoginListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.List;
import java.util.concurrent.Semaphore;

class BClosure implements OnLoginListener {
    final FacebookLoginHandler handler;
    final Semaphore fbLogOutSemaphore;
    final LoginResult loginResult;

    BClosure(FacebookLoginHandler loginHandler, Semaphore semaphore, LoginResult loginResult)
    {
        handler = loginHandler;
        fbLogOutSemaphore = semaphore;
        this.loginResult = loginResult;
    }

    @Override
    public void onFail(String reason)
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("Simple facebook login failed : reason = ").append(reason).toString(), LogLevel.APP_LOG_LEVEL_WARNING);
        // The semaphore is released after logging, on the failure path as well.
        fbLogOutSemaphore.release();
    }

    @Override
    public void onException(Throwable throwable)
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", (new StringBuilder()).append("Simple facebook login failed : exception = ").append(throwable.getMessage()).toString(), LogLevel.APP_LOG_LEVEL_WARNING);
        fbLogOutSemaphore.release();
    }

    @Override
    public void onLogin(String accessToken, List<Permission> permission, List<Permission> declinedPermission)
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Simple facebook login successful", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The flag is set before the release, so a waiter that wakes on the semaphore already sees
        // success.
        loginResult.setSuccess(true);
        fbLogOutSemaphore.release();
    }
}
