/*
 * Click listener that drops the user held in currentMessage from the current tribe. It closes the
 * popup, disables that user's participant picture, logs the drop and asks the tribe to remove the
 * user.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$24
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$24(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.popupWindow.dismiss();
        // A picture matches when its tag's string form equals currentMessage. Null slots and
        // untagged views are skipped, and the break means only the first match is disabled.
        for (int i = 0; i < activity.participantPics.length; i++) {
            if (activity.participantPics[i] != null && activity.participantPics[i].getTag() != null && activity.currentMessage.equals(activity.participantPics[i].getTag().toString())) {
                activity.participantPics[i].setEnabled(false);
                break;
            }
        }

        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", (new StringBuilder("DropUser: ")).append(activity.currentMessage).toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        activity.app.getCurrentTribe().removeUser(activity.currentMessage);
    }
}
