/*
 * A timer on which each scheduleGatherTimeout call wraps the gather in an inactive-gather task and
 * timer. That timer runs once, 25 seconds later, on this timer's thread.
 */
package belneto.nettribes.chaton;

import java.util.Timer;

import jalvivan.chat.api.GatherApi;

class GatherTimeoutTimer extends Timer
{
  final BaseGatherHandler chat;

  GatherTimeoutTimer(final BaseGatherHandler chat)
  {
    super();
    this.chat = chat;
  } // end constructor

  public void scheduleGatherTimeout(final GatherApi gather)
  {
    InactiveGatherTask task = new InactiveGatherTask(chat, gather);
    InactiveGatherTimer timer = new InactiveGatherTimer(chat, task);
    schedule(timer, 25 * 1000L);
  } // end method scheduleGatherTimeout
}
