package belneto.tribeway.facebook;

import com.g.a.a.c.f;
import com.g.a.a.e;

/**
 * Calls the profile request on an instance the caller already holds, with no null check.
 */
class BClosure6 implements Runnable {
    final FacebookLoginHandler handler;
    final e fb;
    final f fbProfileCb;

    BClosure6(FacebookLoginHandler loginHandler, e fb, f cb)
    {
        handler = loginHandler;
        this.fb = fb;
        fbProfileCb = cb;
    }

    @Override
    public void run()
    {
        fb.a(fbProfileCb);
    }
}
