/*
 * Click handler that asks the session manager to end the tribe by firing END_TRIBE with no
 * argument. The teardown itself happens wherever that event is handled.
 */
package belneto.nettribes.selfie;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class SelfieTribeActivityClosure8 implements View.OnClickListener
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure8(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }

    @Override
    public void onClick(View btn) {
        activity.app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
    }
}
