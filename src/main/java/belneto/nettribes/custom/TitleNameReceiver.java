/*
 * Shows the activity title and fills it with the user name for the broadcast's "userID" extra,
 * using a new UserNameBinder.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import belneto.nettribes.profile.UserNameBinder;

class TitleNameReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    TitleNameReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras must not be null; a missing key yields a null id.
        String userID = intent.getExtras().getString("userID");
        activity.titleText.setVisibility(View.VISIBLE);
        UserNameBinder nm = new UserNameBinder();
        nm.bind(activity.titleText, userID);
    }
}
