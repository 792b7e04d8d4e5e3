/*
 * Dismisses the flow-info popup and saves the state of its don't-show-again checkbox as the
 * start-tribe-flow setting.
 */
package belneto.nettribes.livetribe;

import android.view.View;

import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.DontShowAgainInfo;

class LiveHostActivityClosure8 implements View.OnClickListener
{
    final LiveHostActivity activity;

    LiveHostActivityClosure8(LiveHostActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.flowInfoPopup.dismiss();
						boolean isStart = activity.flowInfoPopup.isDontShowAgainChecked();
						// The full settings object is loaded, one field is changed and the whole
						// object is written back, so the other don't-show-again choices are kept.
						DontShowAgainInfo info = SharedPrefManager.getDontShowAgainSettings(activity.app);
						info.setStartTribeFlow(isStart);
						SharedPrefManager.saveDontShowAgainSettings(
                activity.app, info);
	}
}
