/*
 * Receives participant-change broadcasts. It refreshes participant pictures, then reports to the
 * activity whether a new user was added, along with that user's id.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class TempBaseActivity$9
  extends BroadcastReceiver
{
  final TempBaseActivity activity;
  
  TempBaseActivity$9(TempBaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Pictures are refreshed even for a broadcast without extras; such a broadcast skips only the
    // status callback.
    this.activity.refreshParticipantPictures();
    Bundle extras = intent.getExtras();
    if (extras != null)
    {
      boolean newUserAdded = extras.getBoolean("NewUserAdded");
      String userId = extras.getString("userID");
      this.activity.onStatusChanged(newUserAdded, userId);
    }
  }
}
