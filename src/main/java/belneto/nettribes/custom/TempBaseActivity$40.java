package belneto.nettribes.custom;

import android.view.View;
import android.widget.PopupWindow;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.HashMap;

/**
 * Click listener for the host's rejection of a my-turn request. It closes the popup, logs, and
 * tells the current tribe to reject the request from the captured requester. The tribe must be an
 * ImageTribeHost or the cast throws. It then logs a TwMyTurnResponse Flurry event.
 */
class TempBaseActivity$40
        implements android.view.View.OnClickListener
{
    final TempBaseActivity activity;
    /**
     * The popup and requester are fixed at construction, so each request popup needs its own
     * listener bound to that requester.
     */
    final PopupWindow popupWindow;
    final String requester;

    TempBaseActivity$40(TempBaseActivity activity, PopupWindow popupWindow, String requester)
    {
        this.activity = activity;
        this.popupWindow = popupWindow;
        this.requester = requester;
    }

    @Override
    public void onClick(View v)
    {
        popupWindow.dismiss();
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET REJECTED ", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ((ImageTribeHost)activity.app.getCurrentTribe()).rejectMyTurnRequest(requester);
        // The parameters are response "reject" and the tribe type. The accept handler sends the
        // same event name with "accept", so the two can be told apart.
        java.util.HashMap<String, String> mapEventParams = new HashMap<String, String>();
        mapEventParams.put("response", "reject");
        mapEventParams.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurnResponse", mapEventParams);
    }
}
