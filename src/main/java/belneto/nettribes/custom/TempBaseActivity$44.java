/*
 * Dialog button handler that answers a turn request from userID through the current tribe host.
 * Both handled buttons dismiss the dialog and log the choice. The negative button rejects the
 * request and the positive button accepts it.
 */
package belneto.nettribes.custom;

import android.content.DialogInterface;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$44
  implements DialogInterface.OnClickListener
{
  final TempBaseActivity activity;
  final String userID;
  
  TempBaseActivity$44(TempBaseActivity activity, String userID)
  {
    this.activity = activity;
    this.userID = userID;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The host is fetched once, before the switch, and used by whichever branch runs.
    ImageTribeHost tribeHost = (ImageTribeHost)this.activity.app.getCurrentTribe();
    switch (which)
    {
    // negative button
    case -2: 
      dialog.dismiss();
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET REJECTED ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
      tribeHost.rejectMyTurnRequest(this.userID);
      break;
    // positive button
    case -1: 
      dialog.dismiss();
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET ACCEPTED ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
      // The handover progress is shown first, then the host sends the accept for userID.
      this.activity.showHandoverProgress();
      tribeHost.acceptMyTurnRequest(this.userID);
      break;
    // Any other button, such as the neutral one (-3), sends no answer to the host.
    default: 
      break;
    }
  }
}
