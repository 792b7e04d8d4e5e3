/*
 * Counts down the invite popup's timeout in one-second ticks, pushing the seconds left into the
 * popup and calling popup.onTimeout when the time runs out.
 */
package belneto.nettribes.chaton;

import android.os.CountDownTimer;

class GatherCountdownTimer extends CountDownTimer
{

  public GatherCountdownTimer( ChatGatherHandler handler, GatherInvitationPopup countdownController, long timeout)
  {
    super( timeout, 1000); //one second intervals
    outer = handler;
    popup = countdownController;
  }

  final ChatGatherHandler outer;
  private GatherInvitationPopup popup;
  
  @Override
  public void onTick( long millisUntilFinished)
  {
    // Integer division truncates, so 24999 ms left shows as 24.
    int secondsLeft = (int) (millisUntilFinished / 1000);
    popup.updateCountdown( secondsLeft);
  }

  @Override
  public void onFinish()
  {
    popup.onTimeout();
  }
}
