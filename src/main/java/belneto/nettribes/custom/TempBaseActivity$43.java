/*
 * Touch listener for a popup item that rejects a turn request from the stored user. A press
 * highlights the item. A release restores the gray background, dismisses the popup and asks the
 * current tribe, cast to ImageTribeHost, to reject the request for userID.
 */
package belneto.nettribes.custom;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import iml.tribeway.R;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$43
  implements View.OnTouchListener
{
  final TempBaseActivity activity;
  final PopupWindow popupWindow;
  final String userID;
  
  TempBaseActivity$43(TempBaseActivity activity, PopupWindow popupWindow, String userID)
  {
    this.activity = activity;
    this.popupWindow = popupWindow;
    this.userID = userID;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    boolean handled;
    switch (event.getAction())
    {
    // ACTION_DOWN: highlight the pressed item
    case 0: 
      view.setBackgroundColor(this.activity.getResources().getColor(R.color.actionbar_color));
      // Consuming the press is what lets the release reach this listener, so the rejection can be
      // sent on release.
      handled = true;
      break;
    // ACTION_UP: reject the request
    case 1: 
      view.setBackgroundColor(this.activity.getResources().getColor(R.color.popupWindowGray));
      this.popupWindow.dismiss();
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET REJECTED ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
      ((ImageTribeHost)this.activity.app.getCurrentTribe()).rejectMyTurnRequest(this.userID);
      handled = true;
      break;
    default: 
      // A cancelled gesture lands here, leaving the item in its highlight colour and sending
      // nothing.
      handled = false;
      break;
    }
    return handled;
  }
}
