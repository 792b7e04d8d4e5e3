/*
 * Variant of the status controller whose view binding, top margin and slide animation act on the
 * error-message layout instead of the status-message one.
 */
package belneto.nettribes.custom;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.NApplication;

public class ErrorMessageController
  extends StatusMessageController
  implements MessageViewBinder
{
  public ErrorMessageController(NApplication application, Resources.Theme theme, VisibilityHost visibilityHost)
  {
    super(application, theme, visibilityHost);
    this.logTag = ("UI_" + getClass().getSimpleName());
  }
  
  @Override
  protected ViewGroup findContainer(View view)
  {
    // The inherited bindView calls this, so this container is the one that gets the action bar
    // margin and the hidden offset.
    return (ViewGroup)view.findViewById(R.id.error_message_margin_layout);
  }
}
