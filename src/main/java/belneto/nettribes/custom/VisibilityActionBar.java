/*
 * Action bar wrapper that tells every registered visibility listener about a hide or show before
 * passing the call on to the wrapped bar.
 */
package belneto.nettribes.custom;

import android.app.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class VisibilityActionBar
  extends ActionBarWrapper
  implements VisibilityListenerRegistry
{
  private List<VisibilityListener> listeners = new ArrayList<>();
  
  public VisibilityActionBar(ActionBar actionBar)
  {
    super(actionBar);
  }
  
  @Override
  public void addListener(VisibilityListener listener)
  {
    // There is no duplicate check, so a listener added twice is notified twice per change.
    this.listeners.add(listener);
  }
  
  @Override
  public void hide()
  {
    if (this.listeners != null) {
      for (VisibilityListener listener : this.listeners) {
        listener.onVisibilityChanged(false);
      }
    }
    super.hide();
  }
  
  @Override
  public void show()
  {
    if (this.listeners != null) {
      for (VisibilityListener listener : this.listeners) {
        listener.onVisibilityChanged(true);
      }
    }
    super.show();
  }
}
