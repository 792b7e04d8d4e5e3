/*
 * Mute button handler that toggles the tribe's mute status and keeps the mute icon in step.
 * Unmuting shows the mic-on image and tags the icon 1. Muting shows the mute image and tags it 0,
 * so the tag always mirrors the state that was just set.
 */
package belneto.nettribes.selfie;

import android.view.View;

import iml.tribeway.R;

class SelfieTribeActivityClosure7 implements View.OnClickListener
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure7(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }


    @Override
    public void onClick(View btn) {
        boolean headphoneOn = activity.app.isWiredHeadsetConnected();
        headphoneOn |= true;

        if (headphoneOn) {
            // The current status decides the direction, so each click inverts whatever the tribe
            // reports.
            boolean muteStatus = activity.tribe.getMuteStatus();
            if (muteStatus) {
                activity.tribe.setMuteStatus(false);
                activity.muteIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.mic_on));
                activity.muteIcon.setTag(1);
            } else {
                activity.tribe.setMuteStatus(true);
                activity.muteIcon.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.mute_on));
                activity.muteIcon.setTag(0);
            }

        }
    }
}
