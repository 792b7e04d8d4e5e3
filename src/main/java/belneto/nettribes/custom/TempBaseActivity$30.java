/*
 * Click listener that revokes a my-turn request on the current tribe. It logs, shows the
 * activity's handover progress and tells the tribe to revoke. It then records a TwMyTurnRevoke
 * analytics event carrying the tribe type.
 */
package belneto.nettribes.custom;

import android.view.View;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.tribe.Tribe;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class TempBaseActivity$30
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;

    TempBaseActivity$30(TempBaseActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", "PICTURE TRIBE HOST REVOKED MYT", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // The tribe is fetched once for the revoke. The analytics step below calls
        // getCurrentTribe() again to read the type.
        Tribe tribeObject = activity.app.getCurrentTribe();
        // The handover progress is shown before the tribe is told of the revoke.
        activity.showHandoverProgress();
        tribeObject.revokeMyTurnRequest();
        // The only parameter is the tribe type's string form. The same map and event name go to
        // both FlurryAgent and the FlurryUtils debug logger.
        java.util.HashMap<String, String> mapEventParams = new HashMap<String, String>();
        mapEventParams.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurnRevoke", mapEventParams);
        FlurryUtils.logEventDebug("TwMyTurnRevoke", mapEventParams);
    }
}
