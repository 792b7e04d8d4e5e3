package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

/**
 * Click listener that fires SHOW_HOME through the session manager with no argument. The clicked
 * view is not used.
 */
class TempBaseActivity$25
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$25(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.app.getSessionManager().fireTrigger(UiEvent.SHOW_HOME);
    }
}
