/*
 * Closes the activity's handover dialog when its broadcast arrives; RevokeMyTurnClickListener
 * opens that dialog through showHandoverDialog.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class HandoverDismissReceiver extends BroadcastReceiver {

    final BaseActivity activity;

    HandoverDismissReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " Broadcast receiver: " + "removeMyTurnLoading ",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The null check covers a dialog that was never created, and isShowing keeps dismiss from
        // being called on one already closed.
        if (activity.handoverDialog != null && activity.handoverDialog.isShowing()) {
            activity.handoverDialog.dismiss();
        }
    }
}
