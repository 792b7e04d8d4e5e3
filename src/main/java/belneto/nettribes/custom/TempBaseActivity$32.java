/*
 * Click listener that fires SHOW_CONTACTS only when the current tribe is a TribeHost. For any
 * other tribe, or a null one, instanceof is false and the click does nothing.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.tribe.TribeHost;

class TempBaseActivity$32
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$32(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.app.getCurrentTribe() instanceof TribeHost)
            activity.app.getSessionManager().fireTrigger(UiEvent.SHOW_CONTACTS);
    }
}
