/*
 * Closes the popup menu and fires SHOW_HOME with the app's own user id as a String argument.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

class ShowHomeClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ShowHomeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Dismiss the PopupWindwow
        activity.popupWindow.dismiss();
        // Any exception from building or firing the typed event is printed and not rethrown; the
        // popup stays dismissed either way.
        try {
            TypedEvent e = new TypedEvent<>(UiEvent.SHOW_HOME, String.class);
            activity.app.getSessionManager().fireTriggerWithArg(e, activity.app.getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
