/*
 * Click listener for the host's acceptance of a my-turn request. It closes the popup, logs, and
 * tells the current tribe to accept the request from the captured requester. The tribe must be an
 * ImageTribeHost or the cast throws. It then logs a TwMyTurnResponse Flurry event.
 */
package belneto.nettribes.custom;

import android.view.View;
import android.widget.PopupWindow;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.HashMap;

class TempBaseActivity$39
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;
    /**
     * The popup and requester are fixed at construction, so each request popup needs its own
     * listener bound to that requester.
     */
    final PopupWindow popupWindow;
    final String requester;

    TempBaseActivity$39(TempBaseActivity activity, PopupWindow popupWindow, String requester)
    {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.requester = requester;
    }

    @Override
    public void onClick(View v)
    {
        popupWindow.dismiss();
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET ACCEPTED ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ((ImageTribeHost)activity.app.getCurrentTribe()).acceptMyTurnRequest(requester);
        // The parameters are response "accept" and the tribe type. The reject handler sends the
        // same event name with "reject", so the two can be told apart.
        java.util.HashMap<String, String> mapEventParams = new HashMap<String, String>();
        mapEventParams.put("response", "accept");
        mapEventParams.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurnResponse", mapEventParams);
    }
}
