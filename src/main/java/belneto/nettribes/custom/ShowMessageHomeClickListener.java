package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import d.b.a.d.c_2;

/**
 * Opens the message home without animation.
 */
class ShowMessageHomeClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowMessageHomeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {


        try {
            // Must be a Boolean to match the event's declared payload type.
            Boolean animate = false;
            c_2 e = new c_2<>(UiEvent.SHOW_MSG_HOME, Boolean.class);
            activity.app.getUiController().a(e, animate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
