/*
 * Click handler whose only state is the activity: it fires the MUSIC_HOME trigger through the
 * activity's session manager without an argument.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.uicontroller.UiEvent;

class MusicHomeClickListener implements View.OnClickListener {
    final BaseActivity activity;

    MusicHomeClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.app.getSessionManager().fireTrigger(UiEvent.MUSIC_HOME);
    }
}
