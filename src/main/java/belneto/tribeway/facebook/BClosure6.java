package belneto.tribeway.facebook;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.listeners.OnProfileListener;

/**
 * Calls the profile request on an instance the caller already holds, with no null check.
 */
class BClosure6 implements Runnable {
    final FacebookLoginHandler handler;
    final SimpleFacebook fb;
    final OnProfileListener fbProfileCb;

    BClosure6(FacebookLoginHandler loginHandler, SimpleFacebook fb, OnProfileListener cb)
    {
        handler = loginHandler;
        this.fb = fb;
        fbProfileCb = cb;
    }

    @Override
    public void run()
    {
        fb.getProfile(fbProfileCb);
    }
}
