/*
 * Resets the user's privacy, system and local settings to defaults in the background, then
 * refreshes the GeneralSettingsActivity controls. The server's default privacy and system settings
 * are fetched and saved, and the copies returned by the saves drive the UI. Local settings keep
 * their values except for the two don't-ask-again flags, which are cleared.
 */
package belneto.tribeway;

import android.content.Context;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.LocalMiscSettings;
import jalvivan.nettribes.api.model.PrivacySettings;
import jalvivan.nettribes.api.model.SystemSettings;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

class RestoreDefaultSettingsTask extends BaseSettingsTask {

	final GeneralSettingsActivity activity;
	PrivacySettings privacySettings;
	SystemSettings systemSettings;
	LocalMiscSettings miscSettings;
	
	public RestoreDefaultSettingsTask(GeneralSettingsActivity activity, Context ctx) {
		
		super(ctx);
		this.activity = activity;
	}
	
	@Override
    protected ResultCode runInBackground(Void... params) {
		
		// All steps share one try block, so a RuntimeException at any point returns FAILURE, and
		// nothing here undoes saves that already went through.
		try {
			PrivacySettings defaultPrivacy = this.settingsApi.getDefaultPrivacySettings();
			this.privacySettings = this.settingsApi.savePrivacySettings(defaultPrivacy);
			SystemSettings defaultSysSetting = this.settingsApi.getDefaultSystemSettings();
			this.systemSettings = this.settingsApi.saveSystemSettings(defaultSysSetting);
			
			this.miscSettings = this.settingsApi.getLocalSettings();
            // Both don't-ask-again flags become false, and the other local settings are saved
            // unchanged.
            this.miscSettings.setRatingDontAskAgain(false);
            this.miscSettings.setReviewPlaylistDontAskAgain(false);
            this.settingsApi.saveLocalMiscSettings(this.miscSettings);
			
        } catch (RuntimeException re) {
			Log2.logAtLevel("C57_GeneralSettingsActivity", "Error in restoring defaults", LogLevel.APP_LOG_LEVEL_ERROR);
        	return ResultCode.FAILURE;
        }
		
		return ResultCode.SUCCESS;
	}
	
	@Override
    protected void onSuccess() {
		this.activity.contactVisibilityText.setText(activity.profileVisibilityToLabel(privacySettings.getContactsVisibility()));
		
		// Detached so that updating the switch does not trigger notificationToneListener.
		this.activity.notificationToneSwitch.setOnCheckedChangeListener(null);
		if(C57Boolean.TRUE.equals(systemSettings.getNotificationTonesRequired())){
			this.activity.notificationToneSwitch.setChecked(true);
			this.activity.app.getTonesManager().setNotificationSetting(true);
			
			
        } else{
        	this.activity.notificationToneSwitch.setChecked(false);
        	
        	 this.activity.app.getTonesManager().setNotificationSetting(false);
        }
		this.activity.notificationToneSwitch.setOnCheckedChangeListener(activity.notificationToneListener);
		this.activity.fbPostSwitch.setOnCheckedChangeListener(null);
		this.activity.fbPostSwitch.setOnCheckedChangeListener(activity.fbPostListener);
		// Unlike the load task, this one unchecks the post switch after its listener is
		// reattached, so fbPostListener receives the change when the switch was on.
		this.activity.fbPostSwitch.setChecked(false);
	}

	@Override
    protected void onFailure() {
        this.activity.getTribeId();
    }
	
	 
	  
}
