/*
 * Undoes a pending join, installed by the JoinGatherTask constructor: it closes and drops the
 * progress dialog, cancels and drops the timeout timer, and sets the state to IDLE.
 */
package belneto.nettribes.chaton;

class JoinCleanup implements GatherCleanup 
{

  JoinCleanup( BaseGatherHandler handler)
  {
    outer = handler;
  }

  final BaseGatherHandler outer;

  @Override
  public void dismissPopup()
  {
    if( null != outer.joinProgress)
    {
      outer.joinProgress.cancel();
      outer.joinProgress = null;
    }
  }

  @Override
  public void cancelTimer()
  {
    if( null != outer.joinTimer)
    {
      outer.joinTimer.cancel();
      outer.joinTimer = null;
    }
  }

  @Override
  public void setIdle()
  {
    outer.gatherState = GatherState2.IDLE;
  }
}
