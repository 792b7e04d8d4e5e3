/*
 * Broadcast receiver that makes the activity's status title visible on each broadcast. It then has
 * a new UserNameBinder fill the title for the user ID carried in the intent.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import belneto.nettribes.profile.UserNameBinder;

class TempBaseActivity$10
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$10(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent must carry extras, because getExtras() returns null when there are none and
        // this line would then throw.
        String userID = intent.getExtras().getString("userID");
        activity.statusTitle.setVisibility(View.VISIBLE);
        (new UserNameBinder()).bind(activity.statusTitle, userID);
    }
}
