/*
 * Applies a partial privacy change in the background. It reads the current privacy settings,
 * overwrites only the fields given to the constructor and saves the result. On success it shows
 * the saved contacts and tribe visibility labels.
 */
package belneto.tribeway;

import android.content.Context;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ProfileVisibility;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.nettribes.api.model.PrivacySettings;

import belneto.nettribes.contentprovider.ResultCode;

class UpdatePrivacySettingsTask extends BaseSettingsTask {

	final GeneralSettingsActivity activity;
	TribeVisibility tribeVisibility = null;
	ProfileVisibility contactsVisibility = null;
	C57Boolean fbPostOption;
	PrivacySettings savedSettings;
	
	
	/**
	 * Only these three fields are copied from newPrivacySettings; a null field means that setting
	 * is left unchanged.
	 */
	public UpdatePrivacySettingsTask(GeneralSettingsActivity activity, Context ctx, PrivacySettings newPrivacySettings) {
		
		super(ctx);
		this.activity = activity;
		this.tribeVisibility = newPrivacySettings.getTribeVisibility();
		this.contactsVisibility = newPrivacySettings.getContactsVisibility();
		this.fbPostOption = newPrivacySettings.getFbPostOption();
	}
	
	@Override
    protected ResultCode runInBackground(Void... params) {
		PrivacySettings privacySettings;
		// The current settings are read first so that fields not being changed keep their stored
		// values.
		try {
			privacySettings = this.settingsApi.getPrivacySettings();
        } catch (RuntimeException re) {
            re.printStackTrace();
        	return ResultCode.FAILURE;
        }
		// For example, with only tribe visibility given, contacts visibility and the post option
		// are saved exactly as they were read.
		if(this.contactsVisibility != null)
			privacySettings.setContactsVisibility(this.contactsVisibility);
		if(this.tribeVisibility != null)
			privacySettings.setTribeVisibility(this.tribeVisibility);
		
		if(this.fbPostOption != null){
			privacySettings.setFbPostOption(this.fbPostOption);
		}

		try{
			// The settings returned by the save, not the local copy, feed onSuccess.
			this.savedSettings = this.settingsApi.savePrivacySettings(privacySettings);
	   }catch (RuntimeException re) {
           re.printStackTrace();
	       return ResultCode.FAILURE;
       }
		
		return ResultCode.SUCCESS;
	}
	
	@Override
    protected void onSuccess() {
		this.activity.contactVisibilityText.setText(activity.profileVisibilityToLabel(savedSettings.getContactsVisibility()));
		this.activity.tribeVisibilityText.setText(activity.tribeVisibilityToLabel(savedSettings.getTribeVisibility()));
	}

	@Override
    protected void onFailure() {
        this.activity.getTribeId();
    }
}
