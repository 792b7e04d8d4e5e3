package belneto.tribeway.facebook;

import android.app.Activity;

import com.g.a.a.c.f;
import com.g.a.a.e;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Requests the profile through the Facebook instance. If it is null the callback never fires.
 */
class BClosure4 implements Runnable {
    final FacebookLoginHandler handler;
    final f fbProfileCb;
    final Activity activity;
    BClosure4(FacebookLoginHandler loginHandler, Activity activity,f cb)
    {
        handler = loginHandler;
        this.activity = activity;
        fbProfileCb = cb;
    }

    @Override
    public void run()
    {
        e fbMan = handler.getSimpleFacebook(activity);
        if(fbMan != null){
            fbMan.a(fbProfileCb);
        } else{
            Log2.logAtLevel("C57LOGModule10HandleFacebookAccessToken", "Should not come here!! cannot call getProfile", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
