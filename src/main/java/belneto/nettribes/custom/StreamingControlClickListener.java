/*
 * Click handler for the streaming control that only writes a debug log when the current tribe is
 * not a MusicTribeHost.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.musictribe.MusicTribeHost;

class StreamingControlClickListener implements View.OnClickListener {
    final BaseActivity activity;

    StreamingControlClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {

        // For a host, the branch is skipped and the click has no effect here; a null tribe also
        // counts as not a host.
        if (!(activity.app.getCurrentTribe() instanceof MusicTribeHost)) {
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Streaming control not enabled for client",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
    }

}
