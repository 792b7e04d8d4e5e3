/*
 * Click listener that fires the NETWORK_EXPNASION UI event through the application's session
 * manager. The clicked view is not used.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$19
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$19(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.app.getSessionManager().fireTrigger(UiEvent.NETWORK_EXPNASION);
    }
}
