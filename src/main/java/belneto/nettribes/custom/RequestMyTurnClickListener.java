/*
 * Sends a my-turn request from an image tribe client, then plays the open animation on the popup
 * anchor and logs the request to analytics.
 */
package belneto.nettribes.custom;

import android.view.View;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.imageUtils.ImageTribeClient;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class RequestMyTurnClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RequestMyTurnClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "PICTURE TRIBE CLIENT REUESTED MYT",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Requires the current tribe to be an ImageTribeClient; any other type throws
        // ClassCastException.
        ImageTribeClient t = (ImageTribeClient) (activity.app.getCurrentTribe());
        t.sendMyTurnRequest();
        // The listeners are reattached on each click because MyTurnToggleReceiver clears them from
        // both animations when it cancels them.
        activity.closeAnimation.setAnimationListener(activity.closeAnimationListener);
        activity.openAnimation.setAnimationListener(activity.openAnimationListener);
        activity.popupAnchor.startAnimation(activity.openAnimation);
        activity.popupAnchor.setVisibility(View.VISIBLE);

        HashMap<String, String> analyticsMap = new HashMap<String, String>();
        analyticsMap.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurn", analyticsMap);
        // The event is logged twice: to Flurry directly and through the FlurryUtils debug logger.
        FlurryUtils.logEventDebug("TwMyTurn", analyticsMap);
    }

}
