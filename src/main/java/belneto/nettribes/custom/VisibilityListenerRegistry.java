package belneto.nettribes.custom;

/**
 * Accepts visibility listeners; VisibilityActionBar notifies each one on every hide and show.
 */
public abstract interface VisibilityListenerRegistry
{
  public abstract void addListener(VisibilityListener listener);
}
