/*
 * Closes the popup menu and fires SHOW_PROFILE with activity.lastMessage as its String argument,
 * the same field that the drop-user and show-message listeners read.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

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
            TypedEvent e = new TypedEvent<>(UiEvent.SHOW_PROFILE, String.class);
            activity.app.getSessionManager().fireTriggerWithArg(e, activity.lastMessage);
        } catch (Exception e) {
            // Exceptions are printed and not rethrown; the popup is already closed.
            e.printStackTrace();
        }
    }

}
