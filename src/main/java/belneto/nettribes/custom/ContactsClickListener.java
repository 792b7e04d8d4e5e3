/*
 * Opens the contacts screen when clicked, but only while the current tribe is a TribeHost.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.UiEvent;

class ContactsClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ContactsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // instanceof is false for null, so a click with no current tribe, or with a non-host
        // tribe, does nothing.
        if (activity.app.getCurrentTribe() instanceof TribeHost) {
            activity.app.getSessionManager().fireTrigger(UiEvent.SHOW_CONTACTS);
        }
    }
}
