/*
 * Click listener that logs "Ending Tribe" at debug level and then fires END_TRIBE through the
 * session manager. Unlike the popup handler for the same event, it has no popup to dismiss.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

class TempBaseActivity$33
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$33(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Ending Tribe", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        activity.app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
    }
}
