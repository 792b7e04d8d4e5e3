/*
 * Supplies the current visibility state and the registry where visibility listeners subscribe.
 */
package belneto.nettribes.custom;

public abstract interface VisibilityHost
{
  public abstract boolean isVisible();
  
  public abstract VisibilityListenerRegistry getVisibilityRegistry();
}
