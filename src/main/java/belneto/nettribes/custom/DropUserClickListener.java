/*
 * Drops one participant from the current tribe: the user id in activity.lastMessage is matched
 * against the participant picture tags, the first matching picture is disabled, and the user is
 * removed.
 */
package belneto.nettribes.custom;

import android.view.View;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class DropUserClickListener implements View.OnClickListener {
    final BaseActivity activity;

    DropUserClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Dismiss the PopupWindows
        activity.popupWindow.dismiss();
        // Null pictures and untagged ones are skipped; with tags "a" and "b" and lastMessage "b",
        // only index 1 is disabled and the loop stops there.
        for (int i = 0; i < activity.participantPics.length; i++) {
            if (activity.participantPics[i] != null
                    && activity.participantPics[i].getTag() != null
                    && activity.lastMessage.equals(activity.participantPics[i].getTag().toString())) {
                activity.participantPics[i].setEnabled(false);
                break;
            }
        }
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "DropUser: " + activity.lastMessage,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // This runs even when no picture matched, so the removal does not depend on the picture
        // list.
        activity.app.getCurrentTribe().removeUser(activity.lastMessage);

    }
}
