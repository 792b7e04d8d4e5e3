/*
 * Fires SHOW_MSG_HOME with a Boolean argument of false, held in a variable named animate; any
 * exception is printed rather than thrown.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

class ShowMessageHomeClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowMessageHomeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {


        // The same code appears in ShowMessagesClickListener, and neither one touches the popup
        // menu.
        try {
            Boolean animate = false;
            TypedEvent e = new TypedEvent<>(UiEvent.SHOW_MSG_HOME, Boolean.class);
            activity.app.getSessionManager().fireTriggerWithArg(e, animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
