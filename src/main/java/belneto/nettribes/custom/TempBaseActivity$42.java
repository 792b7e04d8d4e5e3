/*
 * Touch listener for a popup item that accepts a turn request from the stored user. A press
 * highlights the item. A release restores the gray background, dismisses the popup and asks the
 * current tribe, cast to ImageTribeHost, to accept the request for userID.
 */
package belneto.nettribes.custom;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import iml.tribeway.R;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class TempBaseActivity$42
  implements View.OnTouchListener
{
  final TempBaseActivity activity;
  final PopupWindow popupWindow;
  final String userID;
  
  TempBaseActivity$42(TempBaseActivity activity, PopupWindow popupWindow, String userID)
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
      // Returning true on the press keeps the later events of the gesture, including the release,
      // coming to this listener.
      handled = true;
      break;
    // ACTION_UP: accept the request
    case 1: 
      view.setBackgroundColor(this.activity.getResources().getColor(R.color.popupWindowGray));
      this.popupWindow.dismiss();
      Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET ACCEPTED ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
      ((ImageTribeHost)this.activity.app.getCurrentTribe()).acceptMyTurnRequest(this.userID);
      handled = true;
      break;
    default: 
      // Moves, cancels and other actions are left unhandled, so a cancelled press leaves the
      // highlight colour on the item.
      handled = false;
      break;
    }
    return handled;
  }
}
