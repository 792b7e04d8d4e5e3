/*
 * Click listener that fires the PICTURE_HOME UI event through the application's session manager.
 * The clicked view is not used.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$28
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$28(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.app.getSessionManager().fireTrigger(UiEvent.PICTURE_HOME);
    }
}
