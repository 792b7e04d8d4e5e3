/*
 * Receives presence broadcasts and passes the user id and PresenceStatus extras to the activity.
 * When the change concerns this registered user, it also starts a session check.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jalvivan.nettribes.api.model.PresenceStatus;

class TempBaseActivity$47
  extends BroadcastReceiver
{
  final TempBaseActivity activity;
  
  TempBaseActivity$47(TempBaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String userId = intent.getExtras().getString("userID");
    PresenceStatus presenceStatus = (PresenceStatus)intent.getSerializableExtra("PresenceInfo");
    this.activity.onPresenceChanged(userId, presenceStatus);
    // A null or different userID skips the check, because equals is called on the app's own id.
    if ((this.activity.app.getSelfId().equals(userId)) && (this.activity.app.isRegistered())) {
      this.activity.startSessionCheck();
    }
  }
}
