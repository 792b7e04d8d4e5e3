/*
 * Receives streaming broadcasts and starts or stops streaming on the activity according to the
 * "streamingInfo" extra, passing along the receiver's context.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$8
  extends BroadcastReceiver
{
  final TempBaseActivity activity;
  
  TempBaseActivity$8(TempBaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // 0 starts streaming and 1 stops it. A missing key reads as 0 and so starts streaming, and any
    // other value is only logged.
    switch (intent.getExtras().getInt("streamingInfo"))
    {
    case 0: 
      this.activity.startStreaming(context);
      break;
    case 1: 
      this.activity.stopStreaming(context);
      break;
    default: 
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "INVALID STREAM INFO TYPE", LogLevel.APP_LOG_LEVEL_ERROR);
      break;
    }
  }
}
