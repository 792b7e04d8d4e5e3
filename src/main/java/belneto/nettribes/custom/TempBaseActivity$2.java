/*
 * Broadcast receiver that switches the activity's status icon from its blue state to green. When
 * the icon's tag holds the blue selector drawable ID, it sets a fixed parsed background color and
 * retags the icon with the Green color ID.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import iml.tribeway.R;

class TempBaseActivity$2
        extends BroadcastReceiver
{
    final TempBaseActivity activity;

    TempBaseActivity$2(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (activity.statusIcon != null)
        {
            Object icon = activity.statusIcon.getTag();
            // The tag must be a non-null Integer for this cast. Because the icon is retagged to
            // Green, a repeated broadcast finds no match and changes nothing.
            if (((Integer)icon).intValue() == R.drawable.button_selector_blue)
            {
                activity.statusIcon.setBackgroundColor(Color.parseColor("#99008040"));
                activity.statusIcon.setTag(Integer.valueOf(R.color.Green));
                activity.statusIcon.postInvalidate();
            }
        }
    }
}
