/*
 * Receives status broadcasts and routes them by the "statusType" extra. Type 0 shows an info
 * message and type 1 an error message, both with the broadcast's duration and clear flag. Type 2
 * clears stale messages. Unknown types and null messages are logged as errors instead of shown.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$7
  extends BroadcastReceiver
{
  final TempBaseActivity activity;
  
  TempBaseActivity$7(TempBaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int statusType = intent.getExtras().getInt("statusType");
    int duration = intent.getExtras().getInt("statusDuration");
    String message = intent.getExtras().getString("statusMessage");
    // Missing keys read as defaults: duration 0, clear false, and statusType 0, which takes the
    // info path.
    boolean clear = intent.getExtras().getBoolean("statusClear");
    switch (statusType)
    {
    case 0: 
      if (message != null)
      {
        this.activity.showInfoMessage(message, duration, clear);
        break;
      }
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "NULL MESSAGE", LogLevel.APP_LOG_LEVEL_ERROR);
      break;
    case 1: 
      if (message != null)
      {
        this.activity.showErrorMessage(message, duration, clear);
        break;
      }
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "NULL MESSAGE", LogLevel.APP_LOG_LEVEL_ERROR);
      break;
    // This type ignores the message, duration and clear extras.
    case 2: 
      this.activity.clearStaleMessages();
      break;
    default: 
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "INVALID STATUS INFO TYPE", LogLevel.APP_LOG_LEVEL_ERROR);
      break;
    }
  }
}
