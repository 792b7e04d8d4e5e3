package belneto.nettribes.chaton;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles the user clicking on the Decline button in the popup.
 * Actions :
 * - Dismiss the popup
 * - Reject the gather
 */
class PopupDeclineListener implements OnClickListener
{

  PopupDeclineListener( ChatGatherHandler handler, GatherInvitationPopup fellow, String gather)
  {
    outer = handler;
    popup = fellow;
    gatherId = gather;
  }

  final ChatGatherHandler outer;
  final GatherInvitationPopup popup;
  final String gatherId;

  @Override
  public void onClick( View v)
  {
    // Dismissing first cancels the countdown and resets the state to IDLE through the dismiss
    // listener.
    popup.dismiss();
    outer.rejectGather( gatherId);
  }
}
