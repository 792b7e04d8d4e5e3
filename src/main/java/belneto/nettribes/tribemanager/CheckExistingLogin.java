/*
 * Runs as an IntentService, so its work happens on a background worker thread, and checks whether
 * a stored session is still signed in. It turns two intent extras into a UI event and creates the
 * shared API client holder if it does not exist yet. If the user is signed in, it fills app-wide
 * state (self id, page cache, misc settings, sign-in source, tones) and starts notification sync.
 * Otherwise it broadcasts that no login is available. The chosen event is fired only when the
 * database is not flagged as corrupted; in that case a backup service is started instead.
 */
package belneto.nettribes.tribemanager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import jalvivan.c57server.api.model.SignInSource;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.SettingsApi;
import jalvivan.nettribes.api.UserApi;
import jalvivan.nettribes.api.model.MiscSettings;
import jalvivan.nettribes.api.model.ProfilePictureType;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.DbBackupService;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.analytics.FlurryUtils;

public class CheckExistingLogin extends IntentService {

  public CheckExistingLogin() {
    super("CheckExistingLogin");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    NApplication app = (NApplication) getApplicationContext();
    Bundle extras = intent.getExtras();
    // Pick the event to report once the existing login is confirmed.
    UiEvent event;
    // "noActivityTransition" takes priority. If it is true, the event is CHANGE_STATE_SIGNED_IN
    // whatever the other extra says. With both extras absent the event is SIGNED_IN, because
    // "appMinimized" defaults to true. Only an explicit appMinimized=false gives SIGN_IN_SUCCESS.
    if (extras.getBoolean("noActivityTransition", false)) {
      event = UiEvent.CHANGE_STATE_SIGNED_IN;
    } else {
      if (extras.getBoolean("appMinimized", true)) {
        event = UiEvent.SIGNED_IN;
      } else {
        event = UiEvent.SIGN_IN_SUCCESS;
      }
    }

    // Creates the holder on first use, so the getInstance call below returns an initialized
    // holder.
    if (ApiClientHolder.getInstance() == null) {
      ApiClientHolder.init(app, app.getSessionManager());
    }
    ApiFacade api = ApiClientHolder.getInstance().getApi();
    UserApi userApi = api.getUserApi();
    // Runs before the sign-in check, so the app is marked initialized in both outcomes.
    app.markInitialized();

    // If user is signed in.
    if (userApi.isSignedIn()) {
      // The self id must be stored first, because the calls below read it back through getSelfId.
      app.setSelfId(userApi.getUserId2());

      // Load profile image.
      api.getProfileApi().loadProfilePicture(app.getSelfId(), ProfilePictureType.PIC_ONE);

      // Cache important trivia about the current user.
      FlurryUtils.setPendingCount(userApi.getAccountAge());
      FlurryUtils.setGender(userApi.getGender2());

      PageCache.getOrCreate(app, app.getSelfId());

      // Load misc settings.
      SettingsApi settingsApi = api.getSettingsApi();
      MiscSettings miscSettings = null;
      boolean status = true;

      // A RuntimeException here is only logged. Like a null result, it leaves the app's misc
      // settings as they were.
      try {
        miscSettings = settingsApi.getMiscSettings();
      } catch (RuntimeException e) {
        e.printStackTrace();
        Log2.logDebug("C57LOGModule10CheckExistingLogin", "Error in fetching misc settings");
        status = false;
      }

      if (status && miscSettings != null) {
        app.setMiscSettings(miscSettings);
      }

      // A non-null Facebook id is taken to mean a FACEBOOK sign-in. Every other case, including a
      // null Facebook id, is recorded as GOOGLE.
      if (userApi.getFacebookId() != null) {
        app.setSignInSource(SignInSource.FACEBOOK);
      } else {
        app.setSignInSource(SignInSource.GOOGLE);
      }

      // Make sure tone settings are loaded.
      app.getTonesManager().setToneSettings();

      Log2.logAtLevel("C57LOGModule10CheckExistingLogin", "Sync notifications",
          LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

      // Notification sync starts whether or not the database is flagged as corrupted.
      startService(new Intent(app, SyncNotificationsService.class));

      // Backup database, if need be.
      if (app.isDatabaseCorrupted()) {
        Log2.logAtLevel("C57LOGModule10CheckExistingLogin", "Starting dbbackup service",
            LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // In this branch the UI event is not fired. The backup service is started with encryption
        // turned off.
        Intent serviceIntent = new Intent(app, DbBackupService.class);
        serviceIntent.putExtra("encryptDb", false);
        startService(serviceIntent);
      } else {
        // Tell UI that the existing login was confirmed.
        app.getSessionManager().fireTrigger(event);
      }
      // Logs the chosen event in both branches, including when it was not fired.
      Log2.logAtLevel("C57LOGModule10CheckExistingLogin", "Login Exists! UserID - "
          + userApi.getUserId2() + " Event Triggered - " + event,
          LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

    } else {
      // Not signed in: none of the app state above is set, and listeners learn of it only through
      // this broadcast action.
      Intent intentBroadCast = new Intent("belneto.nettribes.LOGIN_UNAVAILABLE");
      getApplicationContext().sendBroadcast(intentBroadCast);
    }
  }
}
