/*
 * Fetches the server's system settings on a background task and copies its two tone flags onto the
 * shared TonesManager, so the manager's getters reflect the server once the task has run. Each
 * flag becomes true only when the setting equals C57Boolean.TRUE, and null or any other value
 * becomes false.
 */
package belneto.nettribes.tonesmanager;

import android.content.Context;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.model.SystemSettings;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.tribeway.BaseSettingsTask;

/**
 * this class handles the async task to  load system settings
 *
 */
class LoadToneSettingsTask extends BaseSettingsTask {

  SystemSettings settings;
  final TonesManager manager;

  public LoadToneSettingsTask(TonesManager manager, Context context){
       super(context);
       this.manager = manager;
  }

   /**
     * loads the ringtone and notification tone settings into the tones manager
     * @return ResultCode
    */
  @Override
  protected ResultCode runInBackground(Void... voids) {

    // The fetched object is kept in the settings field after the task returns.
    settings = ApiClientHolder.getInstance().getApi().getSettingsApi().getSystemSettings();
    // Calling equals on the TRUE constant means a null flag does not throw here and maps to false.
    if(C57Boolean.TRUE.equals(settings.getNotificationTonesRequired())){

       manager.notificationSetting = true;
    }
    else{
       manager.notificationSetting = false;
    }
    
    if(C57Boolean.TRUE.equals(settings.getRingTonesRequired())){
       manager.ringtoneSetting = true;
    }
    else{
       manager.ringtoneSetting = false;
    }
    Log2.logAtLevel(TonesManager.logTag,("Ringtone enable " + manager.getRingtoneSetting() +
                        "NotifyTone enable " + manager.getNotificationSetting()),LogLevel.APP_LOG_LEVEL_INFORMATION);
    // SUCCESS is returned whenever the fetch completes, because this method has no FAILURE path.
    return ResultCode.SUCCESS;
  }

}
