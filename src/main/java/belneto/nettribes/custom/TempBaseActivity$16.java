/*
 * Click listener that fires the RETURN_HOME UI event through the application's session manager.
 * The clicked view is not used.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$16
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$16(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.app.getSessionManager().fireTrigger(UiEvent.RETURN_HOME);
    }
}
