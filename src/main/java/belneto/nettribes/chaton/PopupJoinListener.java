package belneto.nettribes.chaton;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Handles the user clicking on the Join button in the popup.
 * Actions : 
 * - Dismiss the popup
 * - Join the gather  
 */
class PopupJoinListener implements OnClickListener
{

  PopupJoinListener( ChatGatherHandler handler, GatherInvitationPopup fellow, String gather)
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
    // Dismissing first fires the dismiss listener, which resets the state to IDLE before the join
    // sets it to JOINING.
    popup.dismiss();
    outer.joinGather( gatherId, false);
  }
}
