/*
 * On click, asks the session manager to show the tribe host's profile by firing a SHOW_PROFILE
 * event that carries the host user ID.
 */
package belneto.tribeway;

import android.view.View;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

class TribeCoverImageActivityClosure35
  implements View.OnClickListener
{
  final TribeCoverImageActivity activity;

  TribeCoverImageActivityClosure35(TribeCoverImageActivity paramTribeCoverImageActivity)
  {
    this.activity = paramTribeCoverImageActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // Any exception from casting the application context or firing the event is printed and
    // swallowed, so the click then has no effect.
    try
    {
      TypedEvent localTypedEvent = new TypedEvent<>(UiEvent.SHOW_PROFILE, String.class);
      ((NApplication)this.activity.getApplicationContext()).getSessionManager().fireTriggerWithArg(localTypedEvent, this.activity.hostUserId);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
