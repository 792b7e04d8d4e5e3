/*
 * Click listener that closes the activity's popup and then fires END_TRIBE through the session
 * manager. The clicked view is not used.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$23
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$23(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.popupWindow.dismiss();
        activity.app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
    }
}
