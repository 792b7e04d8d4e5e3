/*
 * Sticky service that starts the native engine once, puts shared helpers (tones, AEC tuning, audio
 * driver, headset receiver) into the NApplication, and then serves as the Java entry point for
 * incoming and missed tribes, presence, SIP registration, network queries and ECM commands. Most
 * methods read or change state through the app field set in onCreate, so onCreate must have run
 * first. Handlers mostly log, update NApplication, broadcast an intent or pass work to another
 * service such as HandleMissedTribeService or SIPRegistrationService. Fatal native faults go
 * through restartAfterError, which sets an alarm to start this service again and then exits the
 * process.
 */
package belneto.nettribes.tribemanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.flurry.android.FlurryAgent;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.audiodriver.AudioDriver;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.custom.DeviceModelDetector;
import belneto.nettribes.invitation.HandleMissedTribeService;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.login.AecTuningParams;
import belneto.nettribes.login.TuneAec;
import belneto.nettribes.registration.SIPRegistrationService;
import belneto.nettribes.subscription.NotifyPresenceService;
import belneto.nettribes.tonesmanager.HeadphoneInfoReceiver;
import belneto.nettribes.tonesmanager.TonesManager;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.tribe.TribeSession;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.NotificationIds;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.BuildType;
import belneto.nettribes.utils.Utils;

import java.io.IOException;

public class AppService extends Service{

    private Handler handler;

    /**
     * Created once with a reference to this service and returned unchanged by every onBind call.
     */
    private final IBinder binder = new LocalBinder(this);
    private static String TAG = "C57LOGModule10AppService";
    /**
     * Guards the one-time setup in onStartCommand; later start requests on this same instance skip
     * setup and only return START_STICKY.
     */
    private boolean started = false;

    //Data members to receive headphone info
    private HeadphoneInfoReceiver headphoneReceiver;
    /**
     * Assigned in onCreate, so every method below that touches it assumes the system has already
     * created the service.
     */
    private NApplication app = null;

    @Override
    public void onCreate(){
        super.onCreate();
        // The cast only works when the manifest names NApplication as the application class;
        // otherwise it throws ClassCastException.
        app = (NApplication) getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent,int flags,int startId)
    {
        boolean appMinimized = true;
        boolean noActivityTransition = false;
        // The intent extras are read inside this block too, so appMinimized and
        // noActivityTransition from later start intents are ignored.
        if (!started)
        {
            started = true;
            handler = new Handler();
            int transportType = IuaTransportType.readTransportTypeFromFile();
            DeviceModelDetector detector=new DeviceModelDetector();
            int deviceModel = detector.detect().getCode();
            AecTuningParams aecTuningParams=new AecTuningParams();
            SharedPreferences pref = app.getSharedPreferences("aecTuningSharedPref", 0);

            // Each stored AEC value defaults to 0 when absent, so on first install all three reach
            // native code as 0.
            int minDelay = pref.getInt("aecTuningMinDelay", 0);
            int maxDelay = pref.getInt("aecTuningMaxDelay", 0);
            int  paramsValid = pref.getInt("aecTuningParamsValid", 0);
            aecTuningParams.setMinDelay(minDelay);
            aecTuningParams.setMaxDelay(maxDelay);
            aecTuningParams.setParamsValid(paramsValid);


            // Native setup runs before the Java helpers are created; a non-zero error code is only
            // logged and setup goes on.
            int errCode = eventUiInitializeMcNotifyPost(transportType,deviceModel,aecTuningParams);
            if(errCode != 0)
            {
                Log2.logAtLevel(TAG, "ErrorCode from event_ui_initialize_mc_notify_post: "+errCode, LogLevel.APP_LOG_LEVEL_ERROR);
            }
            TonesManager tonesManager = new TonesManager(app);
            app.setTonesManager(tonesManager);
            TuneAec tuneAec = new TuneAec(app);
            app.setTuneAec(tuneAec);

            // START_STICKY lets the system recreate the service with a null intent, and then the
            // defaults true and false are kept.
            if (null == intent) {
                Log2.logAtLevel(TAG,"AppService onStartCommand started with Null Intent", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }else {
                appMinimized = intent.getBooleanExtra("appMinimized", true);
                noActivityTransition = intent.getBooleanExtra("noActivityTransition", false);
            }
            // The start request is only queued here, so CheckExistingLogin handles it after this
            // setup finishes on the main thread, with the same two flags.
            Intent CheckExisitingLogin = new Intent(app, CheckExistingLogin.class);
            CheckExisitingLogin.putExtra("appMinimized", appMinimized);
            CheckExisitingLogin.putExtra("noActivityTransition", noActivityTransition);
            app.startService(CheckExisitingLogin);

            ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(
                                                      Context.CONNECTIVITY_SERVICE);
            String networkStatus = "no-network";
            String deviceIp = "0.0.0.0";
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetInfo != null)
            {
                String networkDetails = activeNetInfo.toString();
                // Takes the text between the first and second double quote of
                // NetworkInfo.toString(); for example a string holding extra: "home" gives home.
                // With no quote the default stays.
                if (networkDetails.contains("\""))
                {
                    String[] temp = networkDetails.split("\"");
                    networkStatus = temp[1];
                }
                deviceIp = Utils.getLocalIpAddress(app);
            }

            app.updateDeviceInfo(networkStatus, deviceIp);

            AudioDriver audioDriver = new AudioDriver(app);
            app.setAudioDriver(audioDriver);
            // Listens for ACTION_HEADSET_PLUG for the life of the service; onDestroy unregisters
            // it.
            headphoneReceiver = new HeadphoneInfoReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(headphoneReceiver, intentFilter);

            //Canceling the Notification as Service started
            Utils.cancelNotification(app, NotificationIds.ACTIVE_TRIBE);
            Utils.cancelNotification(app, NotificationIds.INCOMING_TRIBE);
            Utils.cancelNotification(app, NotificationIds.MISSED_TRIBE);
            Utils.cancelGatherNotificationAndService(app);
        }
        // Asks the system to recreate the service after it is killed, which is why the null-intent
        // case is handled above.
        return Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
         super.onTaskRemoved(rootIntent);
    }

    /**
     * Returning false means onRebind is not called when clients bind again; onBind runs instead.
     */
    public boolean onUnbind(Intent intent)
    {
        Log2.logAtLevel(TAG, "AppService onUnbind Called",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            super.onUnbind(intent);
        return false;
    }

    public  IBinder onBind(Intent intent) {
        Log2.logAtLevel(TAG, "AppService onBind Called",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        return (IBinder)this.binder;
    }

    @Override
    public void onDestroy()
    {
        Log2.logAtLevel(TAG, "App Service onDestroy Called",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // headphoneReceiver is null if the service is destroyed before its first start;
        // unregisterReceiver throws IllegalArgumentException, a RuntimeException, for a receiver
        // that is not registered, and catching it lets super.onDestroy still run.
        if (null != headphoneReceiver)
        {
            try
            {
                unregisterReceiver(headphoneReceiver);
            }
            catch (RuntimeException e)
            {
               e.printStackTrace();
            }
        }
        super.onDestroy();
    }



    /**
     * Parses the tribe JSON, normalises its type and raises an INCOMING_TRIBE event on the session
     * manager with a TribeSession built from it.
     */
    public void incomingCall(String fromSipUri, int tribeNativeId, String tribeJsonData, String tribeId,int gccNativeId,int versionMismatch)
    {
        Log2.logAtLevel(TAG, "Incoming Tribe Request for Sipuri call back =" + fromSipUri + " " + versionMismatch,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        TribeInfo2 tribeInfo = null;
        // Any parse or mapping failure leaves tribeInfo null, so the method ends at the null check
        // below without raising an event.
        try {
            tribeInfo = app.getObjectMapper().readValue(tribeJsonData,TribeInfo2.class);
            tribeInfo.setTribeId(tribeId);

        } catch (JsonParseException e) {
             e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (tribeInfo == null)
        {
            return;
        }
        // Picture tribes are handled as live ones, so a PICTURE type never reaches the event.
        if (tribeInfo.getType() == TribeKind.PICTURE.ordinal())
        {
            tribeInfo.setType(TribeKind.LIVE.ordinal());
        }

        // Keeps the values() lookup below from throwing; with N kinds only 0 to N-1 pass, so a
        // type of -1 or N is logged and dropped.
        if (tribeInfo.getType() < 0 || tribeInfo.getType() >= TribeKind.values().length)
        {
            Log2.logAtLevel(TAG, "Invalid tribe type - " + tribeInfo.getType() + " !! BUG",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            return;
        }
        TribeKind tribeType = TribeKind.values()[tribeInfo.getType()];
        Log2.logAtLevel(TAG,"TribeType : " + tribeType,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (tribeType.ordinal() >= 0 && tribeType.ordinal() < TribeKind.values().length)
        {
            TribePermissions tribePerm = new TribePermissions(tribeInfo.getPerm());
            // The caller's user name is taken from fromSipUri, and tribeNativeId is stored in the
            // session as given.
            TribeSession info = new TribeSession(tribeInfo, Utils.extractUserName(fromSipUri), tribeNativeId, tribePerm);
            // Failures while building or firing the event are logged and swallowed, so no
            // exception reaches the caller.
            try
            {
                TypedEvent<TribeSession> newEvent = new TypedEvent<TribeSession>(UiEvent.INCOMING_TRIBE, TribeSession.class);
                app.getSessionManager().fireTriggerWithArg(newEvent,info);
            }
            catch (Exception e)
            {
                Log2.logAtLevel(TAG,"Exception when creating event",LogLevel.APP_LOG_LEVEL_ERROR);
                e.printStackTrace();
            }
        }
        else
        {
            Log2.logAtLevel(TAG, "Invalid tribe type - " + tribeType.ordinal() + " !! BUG",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
    }

    /**
     * Passes all handling to HandleMissedTribeService, setting its three boolean notification and
     * read-status extras to true and passing versionMismatch along.
     */
    public void missedCall(String fromSipUri, String tribeId,int gccNativeId,int versionMismatch)
    {
        Log2.logAtLevel(TAG, "missedCall for Sipuri and tribeId=" + fromSipUri + "  " + tribeId,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Intent missedTribeService = new Intent(app, HandleMissedTribeService.class);

        missedTribeService.putExtra("tribeID", tribeId);
        missedTribeService.putExtra("missedTribeReadStatus", true);
        missedTribeService.putExtra("setAndroidNotification", true);
        missedTribeService.putExtra("setInAppNotification", true);
        missedTribeService.putExtra("versionMismatch", versionMismatch);
        app.startService(missedTribeService);
    }

    /**
     * Forwards the user name and the raw SIP message, unparsed, to NotifyPresenceService.
     */
    public void notifypresence(String userName, String sipMsg)
    {
        Intent notifypresenceservice = new Intent(app, NotifyPresenceService.class);
        notifypresenceservice.putExtra("userID", userName);
        notifypresenceservice.putExtra("PresenceInfo", sipMsg);
        app.startService(notifypresenceservice);
    }

    public  String sipRegistrationSuccess()
    {
        app.setMuted(true);
        Log2.logAtLevel(TAG, "SIP Registration Success",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (!app.isRegistered())
        {
            sendBroadcast(new Intent("belneto.nettribes.SIP_REGISTRATION_UPDATE"));
        }
        else
        {
            Log2.logAtLevel(TAG, "Received SIP Registered Success when the user is already registered! UNEXPECTED CASE",LogLevel.APP_LOG_LEVEL_WARNING);
        }
        String extractedIP = Utils.getLocalIpAddress(app);
        if (extractedIP == null)
        {
            extractedIP="0.0.0.0";
        }
        return extractedIP;
    }

    /**
     * When already registered the failure is only logged; otherwise native code is asked to
     * unregister and a retry is started through SIPRegistrationService even if that unregister
     * returns an error code.
     */
    public void sipRegistrationFailed()
    {
        Log2.logAtLevel(TAG, "SIP Registration Failed",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        app.setMuted(true);
        if (app.isRegistered())
        {
            Log2.logAtLevel(TAG, "Received SIP Registered Failed when the user is successfully registered! UNEXPECTED CASE",LogLevel.APP_LOG_LEVEL_WARNING);
        }
        else
        {
            int errCode = unregisterFromSipServer();
            if (errCode != 0)
            {
                Log2.logAtLevel(TAG, "Failed to Post Event to native - unregister_from_sip_server! Err: " + errCode,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            }
            Intent retryRegisterIntent =  new Intent(app, SIPRegistrationService.class);
            retryRegisterIntent.putExtra("retryRegistration", true);
            app.startService(retryRegisterIntent);
        }
    }
    public void userUnauthorized()
    {
        app.getSessionManager().onReady();
    }
    public void sipConnectionLost()
    {
        Log2.logAtLevel(TAG, "sipConnectionLost",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Utils.onInternetLost(app, true);
    }

    /**
     * Returns 2 for any connected mobile network whatever its subtype, since every case and the
     * default set 2, and 0 for Wi-Fi, other types or no connection; the subtype is only logged.
     */
    public int checkNetworkType ()
    {
        Log2.logAtLevel(TAG, "checkNetworkType",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        int bwLevel = 0;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            int networkType = activeNetworkInfo.getSubtype();
            Log2.logAtLevel(TAG, "Network Type " + networkType,LogLevel.APP_LOG_LEVEL_ERROR);
            switch (networkType)
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_1xRTT:             // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA:              // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_EDGE:              // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_IDEN:              // ~ 25 kbps
                    bwLevel = 2;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:            // ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_HSPA:              // ~ 500-5000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A:            // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA:             // ~ 2-14 Mbps
                case TelephonyManager.NETWORK_TYPE_HSUPA:             // ~ 1-23 Mbps
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:            // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_LTE:               //  ~ 10+ Mbps
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:             // ~ 10+ Mbps
                       bwLevel = 2;
                       break;
                default:
                       bwLevel = 2;
                       break;
             }
        }
        else
        {
            bwLevel = 0;
        }
        return bwLevel;
    }

    /**
     * Returns 1 for any non-mobile, absent or disconnected network, and on mobile only when the
     * SIM country, or if that is unusable on a non-CDMA phone the network country, is us or usa;
     * e.g. SIM gb gives 0 without checking the network, while an empty SIM code on a GSM phone
     * with network us gives 1.
     */
    public int getBWInfo()
    {
        Log2.logAtLevel(TAG, "getBWInfo",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        int bwInfo = 0;
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        LocationManager locationService = (android.location.LocationManager)getSystemService(Context.LOCATION_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()
                && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE )
        {
            Log2.logAtLevel(TAG, "Network Type mobile detected",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            try {
                TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                String simCountry = tm.getSimCountryIso();
                if (simCountry != null && (simCountry.length() == 2 || simCountry.length() == 3))   {
                     // SIM country code is available
                    Log2.logAtLevel(TAG, "simCountry " + simCountry,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                    if ("us".equals(simCountry) || "usa".equals(simCountry))
                    {
                        bwInfo = 1;
                    }
                }
                else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    // not a CDMA phone, fall back to the network country
                    String networkCountry = tm.getNetworkCountryIso();
                    if (networkCountry != null && (networkCountry.length() == 2 || networkCountry.length() == 3)) {
                        Log2.logAtLevel(TAG, "networkCountry " + networkCountry,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                        if ("us".equals(networkCountry) || "usa".equals(networkCountry))
                        {
                            bwInfo = 1;
                        }
                    }
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            // This branch also covers a null or disconnected network, not only Wi-Fi.
            Log2.logAtLevel(TAG, "Wifi connection detected",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            bwInfo = 1;
        }
        return bwInfo;
    }
    /**
     * Clears the busy flag and shows one message, as an info message when registered and as an
     * error message otherwise.
     */
    public void StunserverFailed()
    {
        Log2.logAtLevel("LOGTAG", "stun server failed",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        app.setBusy(false);
        if(app.isRegistered())
        {
            app.showUiText("Cannot Tribe. Check internet connection / settings", MessageType2.STATUS_BAR_INFO_MSG, -1, true, false);
        }
        else
        {
            app.showUiText("Cannot Tribe. Check internet connection / settings", MessageType2.STATUS_BAR_ERR_MSG, -1, true, false);
        }
    }
    /**
     * Reports 1 when audio is routed to the headset and 0 otherwise; no telephony state is read
     * here.
     */
    public int getPhoneCallStat()
    {
        Log2.logAtLevel("LOGTAG", "In getPhoneCallStat",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        Log2.logAtLevel("LOGTAG", "Phone call status is " + app.isHeadsetRouted(),LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        if (!app.isHeadsetRouted())
        {
            return 0;
        }else
        {
            return 1;
        }
    }
    /**
     * Acts on native ECM commands by id; ids other than 21, 37, 23 and 24 are only logged as
     * errors.
     */
    public void ecm_command_received(int ecmEventId,int id,int tribeNativeId)
    {
        Log2.logAtLevel(TAG, "ecm_command_received. Command: " + ecmEventId,LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        switch(ecmEventId)
        {
            case 21: // start audio
                Log2.logAtLevel(TAG, "ECM event to start Audio, mute the mics",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                Tribe currentTribe = app.getCurrentTribe();
                if(null != currentTribe)
                {
                    // With a wired headset the mute is applied at once through the
                    // EVENT_MUTE_ACTION broadcast; without one only the previous mute status is
                    // recorded.
                    if(app.isWiredHeadsetConnected())
                    {
                        Intent eventMuteIntent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
                        eventMuteIntent.putExtra("muteInfo", 0);
                        sendBroadcast(eventMuteIntent);
                        currentTribe.setMuteStatus(true);
                    }else {
                               currentTribe.setPrevMuteStatus(true);
                          }

                }
                break;
            // The braces scope this tribeToDrop so the next case can declare its own variable with
            // the same name.
            case 37: // stop audio
            {
                Log2.logAtLevel(TAG, "ECM event to stop Audio, unmute the mics", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                Tribe tribeToDrop = app.getCurrentTribe();
                if (null != tribeToDrop)
                {
                    // Mirrors the start case with muteInfo 1 and mute status false.
                    if (app.isWiredHeadsetConnected())
                    {
                        Intent eventMuteIntent = new Intent("belneto.nettribes.EVENT_MUTE_ACTION");
                        eventMuteIntent.putExtra("muteInfo", 1);
                        sendBroadcast(eventMuteIntent);
                        tribeToDrop.setMuteStatus(false);
                    } else {
                        tribeToDrop.setPrevMuteStatus(false);
                    }

                }
            }
            break;
            case 23: // phone call started
                Log2.logAtLevel(TAG, "ECM event to inform phone call started",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                Tribe tribeToDrop = app.getCurrentTribe();
                if(null != tribeToDrop)
                {
                    // tribeNativeId selects the member whose display name is shown.
                    String userToPhoneCallStart = tribeToDrop.getDisplayNameFromNativeId(tribeNativeId);
                    app.showUiText(" " + userToPhoneCallStart + " is on hold",MessageType2.STATUS_BAR_INFO_MSG,-1,true,false);
                }
                break;
            case 24: // phone call ended
                Log2.logAtLevel(TAG, "ECM event to inform phone call stopped",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                Tribe tribeToPhoneCallStop = app.getCurrentTribe();
                if(null != tribeToPhoneCallStop)
                {
                    String userToPhoneCallStop = tribeToPhoneCallStop.getDisplayNameFromNativeId(tribeNativeId);
                    app.showUiText(" " + userToPhoneCallStop + " has resumed",MessageType2.STATUS_BAR_INFO_MSG,3500,true,false);
                }
                break;
            default:
                    Log2.logAtLevel(TAG, "Invalid ECM Event Received From native",LogLevel.APP_LOG_LEVEL_ERROR);
                    break;
        }
    }
    /**
     * Builds a reason text and, in release builds, restarts through restartAfterError; other
     * builds only start a ringback tone with duration -1, which ToneGenerator plays until stopped,
     * and keep running.
     */
    public void restartApplication(int module,int instanceId,int reason)
    {
        String restartInfo;
        // The exception is only printed for its stack trace, never thrown.
        RuntimeException e = new RuntimeException("Native thread Hang");
        e.printStackTrace();
        // E.g. reason 1, module 4, instance 0 gives Core modules not created, module - 4, instance
        // - 0; an unknown reason such as 9 gives Unknown reason, module - -1, instance - -1.
        switch (reason)
        {
        case 0:
                              restartInfo = "Native thread hang";
                              break;
        case 1:
                              restartInfo = "Core modules not created";
                              break;
        default:
                              restartInfo = "Unknown reason";
                              module = -1;
                              instanceId = -1;
                              break;
        }
        restartInfo = restartInfo + ", module - " + module + ", instance - " + instanceId;

        if (BuildType.RELEASE == app.getAppMode())
        {
            restartAfterError(restartInfo);
        }
        else
        {
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
            toneGenerator.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK, -1);
        }
    }

    /**
     * Restarts in every build type, unlike restartApplication.
     */
    public void nativeCrashed()
    {
        RuntimeException e = new RuntimeException("NativeCrashed");
        e.printStackTrace();
        restartAfterError("Native module Crashed");
    }

    /**
     * Order matters: the error is reported, the app reset and this service stopped, the foreground
     * state read, the alarm set, and only then the process exits; AlarmManager holds the alarm
     * outside the process, so it still fires after System.exit.
     */
    private void restartAfterError(String error)
    {
        // Delay in milliseconds from now until the restart alarm fires.
        final long APPSERVICE_START_TIME = 200;
        app.handleError(new RuntimeException(error));
        // A short analytics session is opened only to record the error and is closed again.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onError("TwExceptionNativeRestart", error, new RuntimeException(error));
        FlurryAgent.onEndSession(this);
        app.onReset();
        stopSelf();
        Log2.logAtLevel(TAG,"Stopped Services",LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Start Appservice with appMinimized variable set again
        boolean appMinimized = !app.getSessionManager().isAppInForeground();
        scheduleRestart(appMinimized,APPSERVICE_START_TIME);
        // Kills the process, so the restarted service begins in a fresh process with started false
        // and runs full setup.
        System.exit(-1);
    }

    /**
     * Clears the tribe notifications, then sets a one-shot alarm that starts AppService again
     * appServiceStartTime ms later, e.g. 200 ms from now.
     */
    private void scheduleRestart(boolean appMinimized, long appServiceStartTime)
    {
        Utils.cancelNotification(app, NotificationIds.ACTIVE_TRIBE);
        Utils.cancelNotification(app, NotificationIds.INCOMING_TRIBE);
        Utils.cancelNotification(app, NotificationIds.MISSED_TRIBE);
        Utils.cancelGatherNotificationAndService(app);

        Intent appserviceIntent = new Intent(getApplicationContext(),AppService.class);
        // Setting the package keeps the pending intent aimed at this app.
        appserviceIntent.setPackage(getPackageName());
        appserviceIntent.putExtra("appMinimized", appMinimized);
        // With FLAG_ONE_SHOT the pending intent can be sent only once.
        PendingIntent  pIntent = PendingIntent.getService(getApplicationContext(),1,appserviceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alrMgr = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot including sleep but does not wake the device, so while
        // asleep the restart waits until it wakes.
        alrMgr.set(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + appServiceStartTime,pIntent);
    }

    /**
     * Implemented natively; callers above treat a non-zero result from the two private int methods
     * as an error and only log it.
     */
    private native int eventUiInitializeMcNotifyPost(int transportType,int devType,AecTuningParams aec_tuning_params);

    public static native void send_ecm_data(byte[] arr);
    public static native void send_ecm_data_with_ack(byte[] arr);
    private native int unregisterFromSipServer();
    public  native int eventUiToNativeApplication(String baseions, String finalAudioPortString);
}
