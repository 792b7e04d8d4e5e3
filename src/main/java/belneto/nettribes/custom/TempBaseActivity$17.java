/*
 * Click listener that fires the SHOW_SETTINGS UI event through the application's session manager.
 * The clicked view is not used.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$17
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$17(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.app.getSessionManager().fireTrigger(UiEvent.SHOW_SETTINGS);
    }
}
