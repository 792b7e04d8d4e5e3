/*
 * Runnable that requests the current user's Facebook profile for a given activity. It gets
 * SimpleFacebook from the handler and passes the supplied profile listener.
 */
package belneto.tribeway.facebook;

import android.app.Activity;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnProfileListener;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class BClosure4 implements Runnable {
    final FacebookLoginHandler handler;
    final OnProfileListener fbProfileCb;
    final Activity activity;
    BClosure4(FacebookLoginHandler loginHandler, Activity activity,OnProfileListener cb)
    {
        handler = loginHandler;
        this.activity = activity;
        fbProfileCb = cb;
    }

    @Override
    public void run()
    {
        SimpleFacebook fbMan = handler.getSimpleFacebook(activity);
        // If no instance is returned, only an error is logged and the listener is never called.
        if(fbMan != null){
            fbMan.getProfile(fbProfileCb);
        } else{
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Should not come here!! cannot call getProfile", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
