/*
 * Handles the accept button of the my-turn request popup: it closes the popup, tells the current
 * image tribe host to accept the request from the stored user id, and records an analytics event.
 */
package belneto.nettribes.custom;

import android.view.View;
import android.widget.PopupWindow;

import com.flurry.android.FlurryAgent;

import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.HashMap;

class AcceptMyTurnClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final PopupWindow window;
    final String userId;

    AcceptMyTurnClickListener(BaseActivity activity, PopupWindow window, String userId) {
        this.activity = activity;
        this.window = window;
        this.userId = userId;
    }

    @Override
    public void onClick(View arg0) {
        window.dismiss();
        Log2.logAtLevel("C57LOGModule10UI_BaseActivity", " MYT REQUSET ACCEPTED ",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        ((ImageTribeHost) activity.app.getCurrentTribe()).acceptMyTurnRequest(userId);
        HashMap<String, String> analyticsMap = new HashMap<String, String>();
        // The "response" value is fixed to "accept" because this listener only handles the accept
        // choice.
        analyticsMap.put("response", "accept");
        analyticsMap.put("tribeType", activity.app.getCurrentTribe().tribeType().toString());
        FlurryAgent.logEvent("TwMyTurnResponse", analyticsMap);
    }

}
