package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import d.b.a.d.c_2;

/**
 * Closes the menu, then opens the home screen for the signed-in user.
 */
class ShowHomeClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowHomeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Dismiss the PopupWindwow
        activity.popupWindow.dismiss();
        try {
            // The payload type is String, matching the user id passed below.
            c_2 e = new c_2<>(UiEvent.SHOW_HOME, String.class);
            activity.app.getUiController().a(e, activity.app.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
