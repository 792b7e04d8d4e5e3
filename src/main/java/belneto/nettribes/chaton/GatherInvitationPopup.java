/*
 * Full-screen popup that offers to join or decline an incoming gather invite. The constructor
 * inflates the layout, shows the inviter's name and sets the countdown bar and text to the
 * starting seconds. GatherCountdownTimer then drives updateCountdown and onTimeout.
 * ChatGatherHandler attaches the join, decline and dismiss listeners. Dismissing the popup,
 * including on timeout, fires the dismiss listener that was set.
 */
package belneto.nettribes.chaton;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.utils.Utils;

/**
 * Popup window to show the user an option to join or reject an incoming Gather invitation.
 * Decoupled from the listeners as it only provides 'interfaces', not actual implementation, to handle events.
 */
class GatherInvitationPopup extends PopupWindow
{

  public GatherInvitationPopup( ChatGatherHandler handler, View parent, String initiator, long timeout)
  {
    super();
    outer = handler;
    
    // Milliseconds to seconds, e.g. 25000 becomes 25; the bar and the text both work in seconds,
    // as updateCountdown does.
    long start = (timeout/1000); //convert to seconds
    
    int width = Utils.getScreenWidth( outer.application);
    int height = Utils.getScreenHeight( outer.application);

    anchorView = parent;
    View layout = outer.layoutInflater.inflate( R.layout.layout_gather_invitation_from_other_party, null);
    countdownBar = (ProgressBar)layout.findViewById( R.id.progressbarcountdowntimergatherrequest);
    countdownBar.setProgress( (int) start);
    countdownText = (TextView) layout.findViewById( R.id.tvtimeprogresscountergatherrequest);
    countdownText.setText( String.valueOf( start));
    declineButton = (TextView) layout.findViewById( R.id.tvgatherrequestdecline);
    joinButton = (TextView) layout.findViewById( R.id.tvgatherinvitationjoingather);
    inviteText = (TextView) layout.findViewById( R.id.tvgatherinvitationtext);
    inviteText.setText( initiator + " invites you to watch a video together");
    
    setContentView( layout);
    // Sized to the full screen, so the popup covers the whole window.
    setWidth( width);
    setHeight( height);
    // Focusable, so the popup takes touch and key input while it is shown.
    setFocusable( true);
  }

  final ChatGatherHandler outer;
  private TextView declineButton;
  private TextView joinButton;
  private TextView inviteText;
  private TextView countdownText;
  private ProgressBar countdownBar;
  private View anchorView;

  public void showPopup()
  {
    // Placed at offset 0,0; the anchor view only provides the window to attach to.
    showAtLocation( anchorView, Gravity.NO_GRAVITY, 0, 0);
  }
  
  public void updateCountdown(int timeLeft)
  {
    countdownBar.setProgress( timeLeft);
    countdownText.setText( String.valueOf(timeLeft));
  }
  
  public void onTimeout()
  {
    countdownBar.setProgress( 0);
    countdownText.setText( String.valueOf(0));
    // dismiss fires the dismiss listener, so the timer is cancelled and the state returns to IDLE
    // through PopupDismissListener.
    dismiss();
  }
  
  public void setOnJoinClickListener( OnClickListener listener)
  {
    joinButton.setOnClickListener( listener);
  }

  public void setOnDeclineClickListener( OnClickListener listener)
  {
    declineButton.setOnClickListener( listener);
  } 
}
