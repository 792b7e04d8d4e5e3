/*
 * Runnable that starts a Facebook login for a given activity. It fetches the SimpleFacebook
 * instance from the handler at run time and passes the supplied login listener to it.
 */
package belneto.tribeway.facebook;

import android.app.Activity;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnLoginListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class BClosure2 implements Runnable {
    final FacebookLoginHandler handler;
    final Activity activity;
    final OnLoginListener fbLogOutCb;

    BClosure2(FacebookLoginHandler loginHandler, Activity activity,OnLoginListener cb)
    {
        handler = loginHandler;
        this.activity = activity;
        fbLogOutCb = cb;
    }

    @Override
    public void run()
    {
        Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "calling simplefacebook.login()", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        SimpleFacebook fb = handler.getSimpleFacebook(activity);
        // When the handler returns null, only an error is logged and the listener is never called
        // from here.
        if(fb != null)
        {
            fb.login(fbLogOutCb);
        } else
        {
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Should not come here!! cannot call login", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
