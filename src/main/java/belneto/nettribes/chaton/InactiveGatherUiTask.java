/*
 * UI-thread follow-up to an inactive gather: it closes any join progress dialog and sets the state
 * to IDLE. It then shows a 2000 ms toast, and reaches the handler through timer.outer.
 */
package belneto.nettribes.chaton;

import belneto.nettribes.constants.MessageType2;

class InactiveGatherUiTask implements Runnable
{
  final InactiveGatherTimer timer;

  InactiveGatherUiTask( InactiveGatherTimer outer)
  {
    timer = outer;
  }

  @Override
  public void run()
  {
    if ( null != timer.outer.joinProgress)
    {
      timer.outer.joinProgress.cancel();
      timer.outer.joinProgress = null;
    }

    timer.outer.gatherState = GatherState2.IDLE;
    
    timer.outer.application.showUiText( "Gather is not active. Try starting a new gather", MessageType2.TOAST, 2000, true, true );
  }
}
