/*
 * Timer task that moves onto the UI thread, since views may only change there. It hides the
 * bad-network icon only when the icon's tag still holds the good-network drawable id, so an icon
 * re-tagged with any other drawable before the timer fires stays visible.
 */
package belneto.nettribes.selfie;

import android.view.View;

import iml.tribeway.R;

import java.util.TimerTask;

class SelfieTribeActivityClosure4 extends TimerTask
{
    final SelfieTribeActivity activity;

    SelfieTribeActivityClosure4(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if ((Integer) activity.badNetworkIcon.getTag() == R.drawable.background_nw_good) {
                    activity.badNetworkIcon.setVisibility(View.GONE);
                }

            }
        });
    }
}
