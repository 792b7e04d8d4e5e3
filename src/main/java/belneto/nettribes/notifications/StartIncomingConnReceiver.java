/*
 * Handles an incoming-connection broadcast. If the base class found AppService running, canHandle
 * stays true and SHOW_SEARCH_CONTACTS is fired with two true arguments. Otherwise the base class
 * has already opened EmptyConnectionNotificationActivity and started the service, so nothing more
 * happens here.
 */
package belneto.nettribes.notifications;

import android.content.Context;
import android.content.Intent;

import belneto.nettribes.uicontroller.TriggerWithArgs;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

public class StartIncomingConnReceiver extends NotificationActivityReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    if (canHandle) {
      NApplication app = (NApplication) context.getApplicationContext();
      
      try {
        TriggerWithArgs<Boolean, Boolean> ITweb = new TriggerWithArgs<Boolean, Boolean>(UiEvent.SHOW_SEARCH_CONTACTS,Boolean.class,Boolean.class);
        app.getSessionManager().fireTriggerWithArgs(ITweb, true, true);	
      } catch (Exception e) {
          e.printStackTrace();
      }
    }
  }

  @Override
  protected Class<?> getActivityClass() {
    return EmptyConnectionNotificationActivity.class;
  }

}
