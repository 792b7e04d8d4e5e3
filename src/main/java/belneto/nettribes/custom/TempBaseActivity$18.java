package belneto.nettribes.custom;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that returns true for every event. The view it is attached to therefore consumes
 * all touches, and its own onTouchEvent handling never runs.
 */
class TempBaseActivity$18
        implements android.view.View.OnTouchListener
{
    final TempBaseActivity activity;

    TempBaseActivity$18(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        return true;
    }
}
