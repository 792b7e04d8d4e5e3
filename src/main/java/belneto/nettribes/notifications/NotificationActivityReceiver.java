/*
 * Base broadcast receiver. When AppService is not running, it opens the subclass's activity in a
 * new task with the broadcast's extras, starts AppService, and clears canHandle. Subclasses call
 * super.onReceive first and then check canHandle, so they skip their own handling in that case.
 */
package belneto.nettribes.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import belneto.nettribes.tribemanager.AppService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

public abstract class NotificationActivityReceiver extends BroadcastReceiver {
  protected boolean canHandle = true;
  
  protected abstract Class<?> getActivityClass();

  @Override
  public void onReceive(Context context, Intent intent) {
    NApplication app = (NApplication) context.getApplicationContext();
    boolean appRunning = Utils.isServiceRunning(app, AppService.class);
    
    if (!appRunning) {
      canHandle = false;
      Intent i = new Intent(context, getActivityClass());
      // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
      // context, not from an activity.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      Bundle b = intent.getExtras();
      if(b != null) {
        i.putExtras(b);
      }
      context.startActivity(i);
      Intent in = new Intent(context, AppService.class);
      in.putExtra("appMinimized", false);
      in.putExtra("noActivityTransition", true);
      context.startService(in);
    }
  }

}
