/*
 * Click handler whose only state is the activity: it fires the SHOW_SETTINGS trigger through the
 * activity's session manager without an argument.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class ShowSettingsClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowSettingsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.app.getSessionManager().fireTrigger(UiEvent.SHOW_SETTINGS);
    }

}
