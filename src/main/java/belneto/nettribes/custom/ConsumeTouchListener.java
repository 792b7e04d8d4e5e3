/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and they are not passed on.
 */
package belneto.nettribes.custom;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final BaseActivity activity;

    ConsumeTouchListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
