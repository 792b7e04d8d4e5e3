/*
 * Dismisses flowInfoPopup, then reads its checkbox state. It loads the stored DontShowAgainInfo
 * through SharedPrefManager, sets only its interaction flow flag from that state, and saves the
 * same object back.
 */
package belneto.nettribes.gallery;

import android.view.View;

import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.DontShowAgainInfo;

// Closes the flow info popup and stores its "don't show again" choice
class StartInteractionActivity$5 implements View.OnClickListener
{
    final StartInteractionActivity activity;
    
    StartInteractionActivity$5(StartInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        this.activity.flowInfoPopup.dismiss();
        final boolean dontShowAgainChecked = this.activity.flowInfoPopup.isDontShowAgainChecked();
        final DontShowAgainInfo dontShowAgainSettings = SharedPrefManager.getDontShowAgainSettings(this.activity.app);
        dontShowAgainSettings.setInteractionFlow(dontShowAgainChecked);
        SharedPrefManager.saveDontShowAgainSettings(this.activity.app, dontShowAgainSettings);
    }
}
