/*
 * Contract for controllers that receive a Crouton and bind to a view.
 */
package belneto.nettribes.custom;

import android.view.View;

public abstract interface MessageViewBinder
{
  public abstract void setRegistry(de.keyboardsurfer.android.widget.crouton.Crouton registry);
  
  public abstract void bindView(View view);
}
