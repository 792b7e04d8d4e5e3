package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import d.b.a.d.c_2;

/**
 * Closes the menu, then opens the profile of the user in lastMessage.
 */
class ShowProfileClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowProfileClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Dismiss the PopupWindwow
        activity.popupWindow.dismiss();
        try {
            c_2 e = new c_2<>(UiEvent.SHOW_PROFILE, String.class);
            // lastMessage holds the user id chosen from the menu, not message text.
            activity.app.getUiController().a(e, activity.lastMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
