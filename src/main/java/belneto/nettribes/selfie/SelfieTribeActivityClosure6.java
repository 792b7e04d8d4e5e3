/*
 * Speaker button handler that flips the playout mode read from the tribe manager. Earpiece asks
 * access$2900 for speaker, and speaker asks it for earpiece. Any other value, including null,
 * throws or does nothing.
 */
package belneto.nettribes.selfie;

import android.view.View;

class SelfieTribeActivityClosure6 implements View.OnClickListener
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure6(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }


    @Override
    public void onClick(View btn) {
        if (activity.tribeMgr.getmPlayoutMode().equals(
                PlayoutMode.EARPIECE_MODE)) {
            SelfieTribeActivity.access$2900(activity, PlayoutMode.SPEAKER_MODE);
        } else if (activity.tribeMgr.getmPlayoutMode().equals(
                PlayoutMode.SPEAKER_MODE)) {
            SelfieTribeActivity.access$2900(activity, PlayoutMode.EARPIECE_MODE);
        }
    }
}
