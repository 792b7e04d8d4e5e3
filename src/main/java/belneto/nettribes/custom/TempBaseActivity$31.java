/*
 * Click listener that sends a my-turn request as an image-tribe client and then plays a fade-out
 * on the overlay. It also logs a TwMyTurn analytics event with the tribe type. The current tribe
 * must be an ImageTribeClient, otherwise the cast throws before anything else runs.
 */
package belneto.nettribes.custom;

import android.view.View;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.imageUtils.ImageTribeClient;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class TempBaseActivity$31
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$31(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "PICTURE TRIBE CLIENT REUESTED MYT", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ((ImageTribeClient)activity.app.getCurrentTribe()).sendMyTurnRequest();
        // The listeners are attached again on every click because the enableRequestMyt receiver
        // detaches them when it cancels the fades. Without this, later fades would run with no
        // callbacks.
        activity.fadeInAnimation.setAnimationListener(activity.fadeInListener);
        activity.fadeOutAnimation.setAnimationListener(activity.fadeOutListener);
        activity.overlayView.startAnimation(activity.fadeOutAnimation);
        activity.overlayView.setVisibility(View.VISIBLE);
        // The parameter map holds only the tribe type. It is sent to both FlurryAgent and the
        // FlurryUtils debug logger under the same event name.
        java.util.HashMap<String, String> mapEventParams = new HashMap<String, String>();
        mapEventParams.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurn", mapEventParams);
        FlurryUtils.logEventDebug("TwMyTurn", mapEventParams);
    }
}
