/*
 * Receives mute broadcasts and maps the "muteInfo" extra to the activity's microphone state: 0
 * activates it, 1 deactivates it and 2 resets it. Any other value is logged as an error.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$5
  extends BroadcastReceiver
{
  final TempBaseActivity activity;
  
  TempBaseActivity$5(TempBaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing "muteInfo" key reads as 0, so such a broadcast activates the microphone.
    switch (intent.getExtras().getInt("muteInfo"))
    {
    case 0: 
      this.activity.setMicActive(true);
      break;
    case 1: 
      this.activity.setMicActive(false);
      break;
    case 2: 
      this.activity.resetMicState();
      break;
    default: 
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "INVALID MUTE INFO TYPE", LogLevel.APP_LOG_LEVEL_ERROR);
      break;
    }
  }
}
