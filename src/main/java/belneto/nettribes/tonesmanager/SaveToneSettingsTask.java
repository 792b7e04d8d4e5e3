/*
 * Reads the current system settings, overwrites only the tone flags the caller supplied and writes
 * the whole object back to the server in a background task. Fetching first means every other field
 * in the saved object is the value just fetched.
 */
package belneto.nettribes.tonesmanager;

import android.content.Context;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.SystemSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.tribeway.BaseSettingsTask;

/**
 * this class saves notification and ringer tone settings
 */
class SaveToneSettingsTask extends BaseSettingsTask {

  /**
   * Holds the server's reply to the save, and stays null if the save throws.
   */
  SystemSettings updatedSettings;

  final TonesManager manager;
  /**
   * Null means the fetched value is kept.
   */
  C57Boolean notificationTonesRequired;
  C57Boolean ringTonesRequired;

  public SaveToneSettingsTask(TonesManager manager, Context context,
                             C57Boolean notificationTonesRequired, C57Boolean ringTonesRequired){
      super(context);

      this.manager = manager;
      this.notificationTonesRequired = notificationTonesRequired;
      this.ringTonesRequired = ringTonesRequired;
  }
  /**
    * updates the ringtone and notification tone settings; null values are left unchanged
    * @return ResultCode
   */
  @Override
  protected ResultCode runInBackground(Void... voids) {

      SystemSettings settings = ApiClientHolder.getInstance().getApi().getSettingsApi().getSystemSettings();
      // With constructor arguments (TRUE, null), only notificationTonesRequired is set and the
      // ring flag is sent as fetched.
      if(ringTonesRequired != null){
          settings.setRingTonesRequired(ringTonesRequired);
      }
      if(notificationTonesRequired != null){
          settings.setNotificationTonesRequired(notificationTonesRequired);
      }

      // Only the save is guarded: a RuntimeException there is logged and becomes FAILURE, while
      // the earlier fetch sits outside the try and the manager's cached flags are never updated
      // here.
      try {
           updatedSettings = ApiClientHolder.getInstance().getApi().getSettingsApi().saveSystemSettings(settings);
      } catch (RuntimeException e) {
            Log2.logInfo(TonesManager.logTag," Error in writing system settings ");
           return ResultCode.FAILURE;
      }

      return ResultCode.SUCCESS;
  }
}
