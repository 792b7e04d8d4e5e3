/*
 * Loads privacy and system settings in the background and applies them to a
 * GeneralSettingsActivity. On success it shows the contacts visibility label and brings the
 * notification-tone switch and the tones manager in line with the stored flag.
 */
package belneto.tribeway;

import android.content.Context;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.PrivacySettings;
import jalvivan.nettribes.api.model.SystemSettings;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;

class LoadPrivacySettingsTask extends BaseSettingsTask {

	final GeneralSettingsActivity activity;
	PrivacySettings privacySettings;
	SystemSettings systemSettings;
	
	public LoadPrivacySettingsTask(GeneralSettingsActivity activity, Context ctx) {
		
		super(ctx);
		this.activity = activity;
	}
	
	@Override
    protected ResultCode runInBackground(Void... params) {
		
		// A RuntimeException from the privacy fetch is logged and ends the task with FAILURE
		// before the system settings are requested.
		try {
			this.privacySettings = this.settingsApi.getPrivacySettings();
        } catch (RuntimeException re) {
        	Log2.logDebug("C57_GeneralSettingsActivity", "Exception in getting privacy settings");
        	re.printStackTrace();
        	return ResultCode.FAILURE;
        }
		this.systemSettings = this.settingsApi.getSystemSettings();
		return ResultCode.SUCCESS;
	}
	
	@Override
    protected void onSuccess() {
		this.activity.contactVisibilityText.setText(activity.profileVisibilityToLabel(privacySettings.getContactsVisibility()));
		
		// The listener is detached first, so the programmatic setChecked below does not trigger
		// notificationToneListener.
		this.activity.notificationToneSwitch.setOnCheckedChangeListener(null);
		// Only an explicit TRUE turns the switch on; FALSE or null turn it off.
		if(C57Boolean.TRUE.equals(systemSettings.getNotificationTonesRequired())){
			this.activity.notificationToneSwitch.setChecked(true);
			this.activity.app.getTonesManager().setNotificationSetting(true);
        } else{
        	this.activity.notificationToneSwitch.setChecked(false);
        	 this.activity.app.getTonesManager().setNotificationSetting(false);
        }
		this.activity.notificationToneSwitch.setOnCheckedChangeListener(activity.notificationToneListener);
		// The post switch gets its listener reset, but its checked state is left as it was.
		this.activity.fbPostSwitch.setOnCheckedChangeListener(null);
		this.activity.fbPostSwitch.setOnCheckedChangeListener(activity.fbPostListener);
	}

	@Override
    protected void onFailure() {
        this.activity.getTribeId();
    }
}
