/*
 * A full-screen popup for a gather invitation that shows a countdown bar and number. A countdown
 * source calls setCountdown on each tick and onTimeout at the end. showInvitation must be called
 * to display the popup. On timeout, an initiator stays on the popup, which switches to the
 * one-joined layout. Anyone else gets the popup dismissed, the shared gather state reset to IDLE
 * and a two-second toast.
 */
package belneto.nettribes.chaton;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

class GatherInvitationPopup2 extends PopupWindow
{
  final BaseGatherHandler chat;

  private ProgressBar countdownProgress;
  private LinearLayout oneJoinedLayout;
  private TextView     shareButton;
  private TextView     exitButton;
  private View         anchorView;
  private boolean      isInitiator;
  private TextView     countdownText;
  private LinearLayout joinProgressLayout;

  public GatherInvitationPopup2(final BaseGatherHandler chat,
                                View anchorView,
                                final boolean isInitiator)
  {
    super();
    this.chat = chat;

    // The popup is given the full screen size reported by the application. showInvitation places
    // it at offset 0,0 with no gravity, so it covers the screen.
    int width = Utils.getScreenWidth(chat.application);
    int height = Utils.getScreenHeight(chat.application);
    this.anchorView = anchorView;
    this.isInitiator = isInitiator;
    LayoutInflater layoutInflater = chat.layoutInflater;
    View gatherInterface = layoutInflater.inflate(R.layout.layout_gather_invitation_screen, null);

    countdownProgress = (ProgressBar) gatherInterface.findViewById(R.id.progressbarcountdowntimer);
    countdownText = (TextView) gatherInterface.findViewById(R.id.tvtimeprogresscounter);
    oneJoinedLayout =
    (LinearLayout) gatherInterface.findViewById(R.id.llgatherinvitationononejoined);
    joinProgressLayout =
    (LinearLayout) gatherInterface.findViewById(R.id.llgatherinvitaionprogressgatherjoin);
    exitButton = (TextView) gatherInterface.findViewById(R.id.tvgatherinviationexitbtn);
    shareButton = (TextView) gatherInterface.findViewById(R.id.tvgatherinviationsharebtn);

    setContentView(gatherInterface);
    setWidth(width);
    setHeight(height);
    // Focusable, so the popup takes key and touch input while it is shown.
    setFocusable(true);
  } // end constructor

  public void showInvitation()
  {
    showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
  } // end method showInvitation

  public void setCountdown(int seconds)
  {
    // The remaining seconds go straight into the bar, so the bar's maximum from the layout sets
    // the scale.
    countdownProgress.setProgress(seconds);
    countdownText.setText(String.valueOf(seconds));
  } // end method setCountdown

  public void onTimeout()
  {
    countdownProgress.setProgress(0);
    countdownText.setText("0");
    FlurryUtils.logSimpleEvent("TwGatherFailed");
    // Only the initiator keeps the popup open, swapping the join progress for the one-joined
    // layout. The shared gather state is left untouched in that branch.
    if (isInitiator) {
      oneJoinedLayout.setVisibility(View.VISIBLE);
      joinProgressLayout.setVisibility(View.GONE);
    } // end if
    else {
      dismiss();
      chat.gatherState = GatherState2.IDLE;
      chat.application.showUiText("No one gathered", MessageType2.TOAST, 2000, true, true);
    } // end else
  } // end method onTimeout
}
