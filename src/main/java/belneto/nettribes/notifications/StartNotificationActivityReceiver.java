/*
 * Handles a broadcast that opens the world notification list. With AppService running, canHandle
 * stays true and SHOW_NOTIFICATIONS is fired with true. Otherwise the base class has already
 * opened EmptyWorldNotificationActivity with the broadcast extras and started the service.
 */
package belneto.nettribes.notifications;

import android.content.Context;
import android.content.Intent;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

public class StartNotificationActivityReceiver extends NotificationActivityReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);
    if (canHandle) {
      NApplication app = (NApplication) context.getApplicationContext();
      try {
    	  TypedEvent<Boolean> ITweb2 = new TypedEvent<Boolean>(UiEvent.SHOW_NOTIFICATIONS,Boolean.class);
               
          app.getSessionManager().fireTriggerWithArg(ITweb2, true);
	
      } catch (Exception e) {
          e.printStackTrace();
      }   
    }
  }

  @Override
  protected Class<?> getActivityClass() {
    return EmptyWorldNotificationActivity.class;
  }

}
