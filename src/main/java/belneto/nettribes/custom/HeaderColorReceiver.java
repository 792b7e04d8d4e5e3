/*
 * On broadcast, switches the header image from the blue selector state to a fixed parsed
 * background color, at most once per state change.
 */
package belneto.nettribes.custom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import iml.tribeway.R;

class HeaderColorReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    HeaderColorReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The tag must hold an Integer; it acts as a state marker, and replacing it with
        // R.color.Green below makes later broadcasts skip this block.
        if (activity.headerImage != null && ((Integer) activity.headerImage.getTag())
                .intValue() == R.drawable.button_selector_blue) {
            activity.headerImage.setBackgroundColor(Color.parseColor("#99008040"));
            activity.headerImage.setTag(R.color.Green);
            // postInvalidate requests a redraw and may be called from any thread.
            activity.headerImage.postInvalidate();
        }
    }
}
