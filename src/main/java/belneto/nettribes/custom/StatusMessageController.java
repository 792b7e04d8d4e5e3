/*
 * Keeps a message container below the action bar and slides it along with the bar. The constructor
 * subscribes to the host's visibility registry. bindView finds the container, sets its top margin
 * to the action bar height and offsets it if the bar is already hidden. setRegistry installs an
 * AttachmentListener that sets the attached flag on display and clears the registry and container
 * on removal. Visibility changes reach animateContainer only while attached with a container.
 */
package belneto.nettribes.custom;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

public class StatusMessageController
  implements MessageViewBinder
{
  de.keyboardsurfer.android.widget.crouton.Crouton registry;
  ViewGroup container;
  protected String logTag = null;
  private VisibilityListener visibilityListener = new StatusMessageController$1(this);
  private NApplication application;
  private Resources.Theme theme;
  private VisibilityHost visibilityHost;
  /**
   * True between the Crouton's display and removal callbacks.
   */
  boolean attached;
  
  static void access$2300(StatusMessageController controller, boolean visible)
  {
    controller.animateContainer(visible);
  }
  
  public StatusMessageController(NApplication application, Resources.Theme theme, VisibilityHost visibilityHost)
  {
    this.logTag = ("UI_" + getClass().getSimpleName());
    this.application = application;
    this.theme = theme;
    this.visibilityHost = visibilityHost;
    this.attached = false;
    if (visibilityHost != null) {
      visibilityHost.getVisibilityRegistry().addListener(this.visibilityListener);
    }
  }
  
  // slides the container up by the action bar height when hidden, back to its place when shown
  private void animateContainer(boolean visible)
  {
    if (this.visibilityHost == null) {
      Log2.logDebug(this.logTag, "returning cause callbacks are null");
    } else if (this.visibilityHost.isVisible() != visible) {
      this.container.animate().translationY(visible ? 0.0F : -Utils.getActionBarHeight(this.application, this.theme))
          .setDuration(this.application.getResources().getInteger(android.R.integer.config_shortAnimTime)).setListener(null);
    }
  }
  
  protected ViewGroup findContainer(View view)
  {
    return (ViewGroup)view.findViewById(R.id.status_message_margin_layout);
  }
  
  @Override
  public void bindView(View view)
  {
    this.container = findContainer(view);
    int actionBarHeight = Utils.getActionBarHeight(this.application, this.theme);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.container.getLayoutParams();
    layoutParams.setMargins(0, actionBarHeight, 0, 0);
    this.container.setLayoutParams(layoutParams);
    // If the bar is already hidden when binding, the container starts shifted up by the bar
    // height, the same end point the hide animation reaches.
    if (!this.visibilityHost.isVisible()) {
      this.container.setTranslationY(-actionBarHeight);
    }
  }
  
  @Override
  public void setRegistry(de.keyboardsurfer.android.widget.crouton.Crouton registry)
  {
    this.registry = registry;
    this.registry.setLifecycleCallback(new AttachmentListener(this));
  }
}
