/*
 * Undoes a pending invite send, installed by the SendInviteTask constructor: it dismisses and
 * drops the send popup, cancels and drops the send countdown, and sets the state to IDLE.
 */
package belneto.nettribes.chaton;

class SendCleanup implements GatherCleanup
{

  SendCleanup( BaseGatherHandler handler)
  {
    outer = handler;
  }

  final BaseGatherHandler outer;

  @Override
  public void dismissPopup()
  {
    if( null != outer.sendPopup)
    {
      outer.sendPopup.dismiss();
      outer.sendPopup = null;
    }
  }

  @Override
  public void cancelTimer()
  {
    if( null != outer.sendTimer)
    {
      outer.sendTimer.cancel();
      outer.sendTimer = null;
    }
  }

  @Override
  public void setIdle()
  {
    outer.gatherState = GatherState2.IDLE;
  }
}
