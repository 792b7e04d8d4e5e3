/*
 * Drives an invitation popup through a 30-second countdown that ticks every second. Each tick
 * passes the whole remaining seconds to the popup, and the end calls the popup's timeout. The
 * optional runnable given to startCountdown runs on a new thread, after the popup's timeout
 * handling.
 */
package belneto.nettribes.chaton;

import android.os.CountDownTimer;

class InvitationCountdownTimer extends CountDownTimer
{
  final BaseGatherHandler    chat;
  private GatherInvitationPopup2 popup;
  private Runnable onFinished;

  public InvitationCountdownTimer(final BaseGatherHandler chat,
                                  GatherInvitationPopup2 popup)
  {
    super(30 * 1000L, 1000L);
    this.chat = chat;
    this.popup = popup;
  } // end constructor

  public void startCountdown(Runnable onFinished)
  {
    this.onFinished = onFinished;
    start();
  } // end method startCountdown

  @Override
  public void onTick(long millisUntilFinished) {
    // Integer division truncates, so 29,400 ms remaining shows 29.
    int seconds = (int) (millisUntilFinished / 1000);
    popup.setCountdown(seconds);
  } // end method onTick

  @Override
  public void onFinish() {
    popup.onTimeout();
    if (null != onFinished) {
      new Thread(onFinished).start();
    } // end if
  } // end method onFinish
}
