/*
 * Fires SHOW_HOME with no argument, unlike ShowHomeClickListener, which passes the user id and
 * closes the popup first.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class ShowHomeNavClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowHomeNavClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.app.getSessionManager().fireTrigger(UiEvent.SHOW_HOME);
    }

}
