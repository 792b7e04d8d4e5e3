/*
 * Revokes a granted my-turn on the current tribe: it shows the handover dialog, sends the revoke,
 * then logs an analytics event.
 */
package belneto.nettribes.custom;

import android.view.View;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class RevokeMyTurnClickListener implements View.OnClickListener {
    final BaseActivity activity;

    RevokeMyTurnClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "PICTURE TRIBE HOST REVOKED MYT",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Tribe t = activity.app.getCurrentTribe();
        // The dialog is shown before the revoke is sent; HandoverDismissReceiver closes it later
        // when its broadcast arrives.
        activity.showHandoverDialog();
        // Unlike the accept and request paths, the tribe is used through the Tribe type, so no
        // cast is needed.
        t.revokeMyTurnRequest();

        HashMap<String, String> analyticsMap = new HashMap<String, String>();
        analyticsMap.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurnRevoke", analyticsMap);
        FlurryUtils.logEventDebug("TwMyTurnRevoke", analyticsMap);

    }

}
