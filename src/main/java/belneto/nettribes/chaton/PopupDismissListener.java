package belneto.nettribes.chaton;

import android.widget.PopupWindow;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.utils.Utils;

/**
 * Handles the internal condition of the popup when it is dismissed.
 * Actions :
 * - Cancel the countdown timer associated with the popup
 * - Cancel the notification if any is showing
 * - Set the state of the Gather to the IDLE 
 */
class PopupDismissListener implements PopupWindow.OnDismissListener
{

  PopupDismissListener( ChatGatherHandler handler, GatherCountdownTimer timer)
  {
    outer = handler;
    countdown = timer;
  }

  final ChatGatherHandler outer;
  final GatherCountdownTimer countdown;

  /**
   * This is the single reset point for the incoming popup, whether it closed by join, decline,
   * timeout or a tap outside it.
   */
  @Override
  public void onDismiss()
  {
    countdown.cancel();

    // Must return to IDLE here or showIncomingGatherPopup would ignore every later invitation.
    outer.gatherState = GatherState2.IDLE;
    Log2.logError( "UI_GatherInitiationHandler", "OnDismiss is called");
    Utils.cancelGatherNotificationAndService(outer.application);
  }
}
