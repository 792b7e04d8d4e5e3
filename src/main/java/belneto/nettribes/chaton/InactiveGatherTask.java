/*
 * Marks the given gather inactive; SendInviteTask gives it to the send countdown, and
 * InactiveGatherTimer runs it on the timer thread.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.GatherApi;

class InactiveGatherTask implements Runnable  
{
  public InactiveGatherTask( BaseGatherHandler handler, GatherApi gatherApi)
  {
    outer = handler;
    gather = gatherApi;
  }
  
  final BaseGatherHandler outer;
  jalvivan.chat.api.GatherApi gather;
  
  @Override
  public void run()
  {
    gather.markGatherAsInactive();
  }
}
