/*
 * Click listener whose only effect is a debug log, written when the current tribe is not a
 * MusicTribeHost. For a music host the click does nothing.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.musictribe.MusicTribeHost;

class TempBaseActivity$34
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$34(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (!(activity.app.getCurrentTribe() instanceof MusicTribeHost))
            Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "Streaming control not enabled for client", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }
}
