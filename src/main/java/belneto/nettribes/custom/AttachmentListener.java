package belneto.nettribes.custom;

class AttachmentListener
  implements de.keyboardsurfer.android.widget.crouton.LifecycleCallback
{
  final StatusMessageController controller;
  
  AttachmentListener(StatusMessageController controller)
  {
    this.controller = controller;
  }
  
  // attached
  @Override
  public void onDisplayed()
  {
    this.controller.attached = true;
  }
  
  // detached: drop the references to the registry and the view
  @Override
  public void onRemoved()
  {
    // Detaching clears the view references so a later visibility event does nothing.
    this.controller.registry = null;
    this.controller.container = null;
    this.controller.attached = false;
  }
}
