/*
 * Receives status broadcasts and shows the "statusMessage" extra as a toast whose length follows
 * the "statusDuration" extra.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

class TempBaseActivity$6
  extends BroadcastReceiver
{
  final TempBaseActivity activity;
  
  TempBaseActivity$6(TempBaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int duration = intent.getExtras().getInt("statusDuration");
    String message = intent.getExtras().getString("statusMessage");
    // Only four durations produce a toast: -1 and 3500 give a long one, 2000 and 3000 a short one.
    // Any other value, including 0 when the key is absent, shows nothing.
    switch (duration)
    {
    case -1: 
    case 3500: 
      // long toast
      Toast.makeText(this.activity.app, message, 1).show();
      break;
    case 2000: 
    case 3000: 
      // short toast
      Toast.makeText(this.activity.app, message, 0).show();
      break;
    default: 
      break;
    }
  }
}
