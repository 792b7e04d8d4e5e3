/*
 * Visibility listener that passes each change on to the controller's container animation, but only
 * while the controller is attached.
 */
package belneto.nettribes.custom;

class StatusMessageController$1
  implements VisibilityListener
{
  final StatusMessageController controller;
  
  StatusMessageController$1(StatusMessageController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onVisibilityChanged(boolean visible)
  {
    // Skips notifications that arrive before a Crouton is displayed or after its removal has
    // cleared the container.
    if ((this.controller.attached) && (this.controller.container != null)) {
      StatusMessageController.access$2300(this.controller, visible);
    }
  }
}
