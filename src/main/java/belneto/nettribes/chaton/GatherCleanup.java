/*
 * Steps that undo a pending gather, which cleanupPendingGather calls in order: dismiss the popup,
 * cancel the timer, set the state to idle.
 */
package belneto.nettribes.chaton;

interface GatherCleanup
{
  public void dismissPopup();
  public void cancelTimer();
  public void setIdle();
}
