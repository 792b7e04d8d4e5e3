/*
 * Runnable that signs the user out of Facebook for a given activity. It fetches SimpleFacebook
 * from the handler at run time and passes it the supplied logout listener.
 */
package belneto.tribeway.facebook;

import android.app.Activity;

import com.sromku.simple.fb.listeners.OnLogoutListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class BClosure8 implements Runnable {
    final FacebookLoginHandler handler;
    final Activity activity;
    final OnLogoutListener fbLogOutCb;

    BClosure8(FacebookLoginHandler loginHandler,Activity activity, OnLogoutListener cb)
    {
        handler = loginHandler;
        this.activity = activity;
        fbLogOutCb = cb;
    }

    @Override
    public void run()
    {
        Log2.logError("FBLOGIN","calling simple facebook logout");
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "calling simple facebook logout", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        com.sromku.simple.fb.SimpleFacebook fbMan = handler.getSimpleFacebook(activity);
        // With no instance, only an error is logged and the listener is never called, so nothing
        // it would do on logout happens from this path.
        if(fbMan != null)
        {
            fbMan.logout(fbLogOutCb);
        } else
        {
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Should not come here!! cannot call logout", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
