package belneto.nettribes.custom;

import android.view.View;

/**
 * Binds a message view to its container and receives the attachment registry.
 */
public abstract interface MessageViewBinder
{
  public abstract void setRegistry(b.a.a.a.a.c_2 registry);
  
  public abstract void bindView(View view);
}
