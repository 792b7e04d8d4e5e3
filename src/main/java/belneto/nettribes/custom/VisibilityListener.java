/*
 * Callback that receives true when the watched bar is shown and false when it is hidden.
 */
package belneto.nettribes.custom;

public abstract interface VisibilityListener
{
  public abstract void onVisibilityChanged(boolean visible);
}
