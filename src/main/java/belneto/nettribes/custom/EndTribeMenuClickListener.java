/*
 * Menu version of ending the tribe: it closes the activity's popup menu before firing END_TRIBE,
 * so the popup is closed before the trigger runs.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class EndTribeMenuClickListener implements View.OnClickListener {
    final BaseActivity activity;

    EndTribeMenuClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Dismiss the PopupWindwow
        activity.popupWindow.dismiss();
        activity.app.getSessionManager().fireTrigger(UiEvent.END_TRIBE);
    }
}
