/*
 * Ends the current tribe when clicked by logging the request and firing the END_TRIBE trigger
 * through the session manager.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

class EndTribeClickListener implements View.OnClickListener {
    final BaseActivity activity;

    EndTribeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Ending Tribe",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The trigger is fired without an argument; unlike the menu variant, no popup is dismissed
        // first.
        activity.app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
    }

}
