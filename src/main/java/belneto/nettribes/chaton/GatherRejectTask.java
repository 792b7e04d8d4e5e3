/*
 * Declines an invite on a background thread by looking up the gather by id in the handler's
 * current conversation and calling rejectInvite; ChatGatherHandler.rejectGather starts it.
 */
package belneto.nettribes.chaton;

import jalvivan.chat.api.GatherApi;

class GatherRejectTask implements Runnable
{
  final ChatGatherHandler outer;
  private String gatherId;

  public GatherRejectTask( ChatGatherHandler handler, String gather)
  {
    outer = handler;
    gatherId = gather;
  }

  @Override
  public void run()
  {
    GatherApi gatherToDecline = outer.conversation.getGather( gatherId);
    gatherToDecline.rejectInvite();
  }
}
