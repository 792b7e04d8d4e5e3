/*
 * Touch listener that passes each non-null touch event to the activity's gesture detector and
 * returns false, so the view's own touch handling still runs afterwards.
 */
package belneto.nettribes.selfie;

import android.view.MotionEvent;
import android.view.View;

class SelfieTribeActivityClosure2 implements View.OnTouchListener
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure2(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event != null) {
            this.activity.gestureDetector.onTouchEvent(event);
        }

        return false;
    }
}
