/*
 * Binder that ignores both the Crouton and the view, so binding through it changes nothing.
 */
package belneto.nettribes.custom;

import android.view.View;

public class NoOpMessageBinder
  implements MessageViewBinder
{
  @Override
  public void bindView(View view) {}
  
  @Override
  public void setRegistry(de.keyboardsurfer.android.widget.crouton.Crouton registry) {}
}
