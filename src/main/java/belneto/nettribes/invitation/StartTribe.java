/*
 * Shows the screen for a tribe in progress. It sets the header and label text from the tribe kind,
 * wires a cancel button and, for SELFIE tribes, mute and speaker toggles. While the activity is
 * resumed, a cancel broadcast or an already-cancelled tribe leads to stopPollTask. That method
 * either hands off to the state machine or clears the tribe and finishes. For SELFIE tribes the
 * activity also registers as the proximity-sensor callback and keeps the audio route in step with
 * the playout mode stored in the SelfieTribeMgr.
 */
package belneto.nettribes.invitation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TriggerWithArgs;

import iml.tribeway.R;

import belneto.nettribes.custom.NotificationHandlerBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.profile.UserNameBinder;
import belneto.nettribes.selfie.PlayoutMode;
import belneto.nettribes.selfie.SelfieTribeHost;
import belneto.nettribes.selfie.SelfieTribeMgr;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.UiEvent;

public class StartTribe extends NotificationHandlerBaseActivity implements SensorEventListener {

    private RelativeLayout cancelButtonLayout;
    private ImageView speakerModeIcon;
    private LinearLayout sideMenuLayout;
    /**
     * Registered in onResume and unregistered in onPause, so the cancel broadcast is handled only
     * while this screen is in the foreground. Handling is delegated to stopPollTask.
     */
    private BroadcastReceiver cancelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.logInfo("C57LOGModule07UI_StartTribe",
                    "Received Tribe Cancelled");
            stopPollTask();
        }
    };
    private RelativeLayout speakerOptions = null;
    private RelativeLayout muteUnmuteLayout = null;
    /**
     * Set by onSensorChanged from the proximity readings.
     */
    private boolean screenOn = true;
    /**
     * Only fires CANCEL_TRIBE; the activity does not finish itself here, leaving the resulting
     * transition to the state machine.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Log2.logAtLevel("C57LOGModule07UI_StartTribe", "Ending Tribe",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            app.getStateMachine().fire(UiEvent.CANCEL_TRIBE);
        }
    };

    /**
     * Toggles the current tribe's mute status and keeps the icon and its tag in step: tag 1 with
     * mic_on means unmuted, tag 0 with mute_on means muted. The subtitle names the action the next
     * tap performs.
     */
    public final View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            if (app.isMuteEnabled() | true) {
                Tribe curT = app.getCurrentTribe();
                // Example: status true (muted) becomes false, the icon shows mic_on and the label
                // reads "Mute".
                if (curT.getMuteStatus()) {
                    // currently in mute state unmute now
                    curT.setMuteStatus(false);
                    if (subtitleText != null) {
                        subtitleText.setText("Mute");
                    }

                    visualFeedbackView.setImageDrawable(getResources().getDrawable(R.drawable.mic_on));
                    visualFeedbackView.setTag(1);
                } else {
                    // currently in un-mute state mute now
                    curT.setMuteStatus(true);
                    if (subtitleText != null) {
                        subtitleText.setText("UnMute");
                    }

                    visualFeedbackView.setImageDrawable(getResources().getDrawable(R.drawable.mute_on));
                    visualFeedbackView.setTag(0);
                }
            }
        }
    };

    private View.OnClickListener speakerClickListener;

    {
        // Flips a SELFIE tribe between earpiece and speaker playout; any other stored mode or
        // tribe kind is left untouched.
        speakerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Tribe currTribe = app.getCurrentTribe();
                if (currTribe.tribeType().equals(
                        TribeKind.SELFIE)) {
                    SelfieTribeHost stHost = (SelfieTribeHost) currTribe;
                    SelfieTribeMgr stMgr = stHost
                            .getSelfieTribeMgr();

                    if (stMgr.getmPlayoutMode().equals(
                            PlayoutMode.EARPIECE_MODE)) {
                        applyPlayoutMode(PlayoutMode.SPEAKER_MODE);
                    } else if (stMgr.getmPlayoutMode().equals(
                            PlayoutMode.SPEAKER_MODE)) {
                        applyPlayoutMode(PlayoutMode.EARPIECE_MODE);
                    }
                }
            }
        };
    }

    /**
     * Routes audio, updates the speaker icon and stores the mode in the SELFIE manager; for other
     * tribe kinds it does nothing. An earpiece request on a device without an earpiece returns
     * before any change, so the stored mode stays SPEAKER.
     */
    private void applyPlayoutMode(final PlayoutMode pm) {
        Tribe currTribe = app.getCurrentTribe();
        AudioManager audio = (AudioManager) app
                .getSystemService(Context.AUDIO_SERVICE);

        if (currTribe.tribeType().equals(TribeKind.SELFIE)) {
            SelfieTribeHost stHost = (SelfieTribeHost) currTribe;
            SelfieTribeMgr stMgr = stHost.getSelfieTribeMgr();
            if (pm.equals(PlayoutMode.EARPIECE_MODE)) {
                if (!app.isEarpieceAvailable()) {
                    return;
                }
                speakerModeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.speaker_on));
                audio.setSpeakerphoneOn(false);
            } else if (pm.equals(PlayoutMode.SPEAKER_MODE)) {
                speakerModeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.speaker_green));
                audio.setSpeakerphoneOn(true);
            }
            // Stored after routing so the speaker listener reads the new mode on the next tap.
            stMgr.setmPlayoutMode(pm);
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup depends on checkSession; when it fails, no layout is set and no listeners are
        // attached.
        if (checkSession()) {
            setContentView(R.layout.starttribe_revised);
            // Keeps the display awake for the duration of the tribe.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            contentView = findViewById(R.id.root_view);
            this.getActionBar().hide();
            {

                TextView tv;
                Tribe t = app.getCurrentTribe();

                // With no current tribe, the views stay unbound and none of the controls get
                // listeners.
                if (t != null) {
                    TribeKind tk = t.tribeType();
                    String hdrText = null;

                    // SELFIE shows "Calling"; PICTURE and LIVE show "Tribe". Any other kind leaves
                    // the header text null.
                    if (tk == TribeKind.SELFIE) {
                        hdrText = "Calling";
                    } else if (tk == TribeKind.PICTURE) {
                        hdrText = "Tribe";
                    } else if (tk == TribeKind.LIVE) {
                        hdrText = "Tribe";
                    }
                    tv = (TextView) this.findViewById(R.id.header_title);
                    tv.setText(hdrText);

                    new UserNameBinder();
                    Bundle bundle = new Bundle();
                    Intent intent = getIntent();
                    bundle = intent.getExtras();

                    // Requires the launching intent to carry extras with a "configFlags" integer
                    // list; "triggerOnBack" is read from the same bundle below.
                    enabledFeatures = bundle
                            .getIntegerArrayList("configFlags");
                    sideMenuLayout = (LinearLayout) this
                            .findViewById(R.id.side_menu_layout);
                    muteUnmuteLayout = (RelativeLayout) this
                            .findViewById(R.id.mute_unmute_layout);
                    speakerOptions = (RelativeLayout) this
                            .findViewById(R.id.speaker_options);

                    // Adding 1010 for SELFIE makes the mute branch below wire the mute control.
                    // Other kinds hide both the mute and the speaker controls.
                    if (t.tribeType().equals(TribeKind.SELFIE)) {
                        enabledFeatures.add(Integer.valueOf(1010));
                        muteUnmuteLayout.setVisibility(View.VISIBLE);
                        speakerOptions.setVisibility(View.VISIBLE);
                    } else {
                        muteUnmuteLayout.setVisibility(View.GONE);
                        speakerOptions.setVisibility(View.GONE);
                    }

                    backPressHandler = (UiEvent) bundle
                            .getSerializable("triggerOnBack");

                    cancelButtonLayout = (RelativeLayout) this
                            .findViewById(R.id.cancel_button_layout);
                    cancelButtonLayout.setOnClickListener(cancelClickListener);

                    tv = (TextView) this.findViewById(R.id.tribeType);
                    if (tk == TribeKind.SELFIE) {
                        tv.setText("Calling");
                    } else if (tk == TribeKind.PICTURE) {
                        tv.setText("Tribe");
                    } else if (tk == TribeKind.LIVE) {
                        tv.setText("Tribe");
                    }

                    speakerModeIcon = (ImageView) this.findViewById(R.id.speaker_mode);

                    speakerOptions.setOnClickListener(speakerClickListener);

                    visualFeedbackView = (ImageView) this.findViewById(R.id.music_player_bottom_mute_unmute);
                    // 1010 marks the mute/unmute feature in the config flags
                    if (enabledFeatures.contains(1010)) {
                        // Mute status is reset to false on every creation, so the check that
                        // follows selects mic_on with tag 1.
                        t.setMuteStatus(false);
                        visualFeedbackView.setVisibility(View.VISIBLE);
                        muteUnmuteLayout.setOnClickListener(muteClickListener);
                        if (t != null) {

                            if (t.getMuteStatus()) {

                                visualFeedbackView.setImageDrawable(getResources().getDrawable(R.drawable.mute_on));

                                visualFeedbackView.setTag(0);
                            } else {
                                visualFeedbackView.setImageDrawable(getResources().getDrawable(R.drawable.mic_on));
                                visualFeedbackView.setTag(1);
                            }
                        }
                    }
                    // Hardware volume keys then adjust the voice-call stream rather than media
                    // volume.
                    setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

                    // Without the mute and speaker controls, a weight of 99 lets the cancel button
                    // take up nearly the whole row.
                    if (tk != TribeKind.SELFIE) {
                        LinearLayout.LayoutParams paramsCF =
                                (LinearLayout.LayoutParams) cancelButtonLayout.getLayoutParams();
                        paramsCF.weight = 99;
                        cancelButtonLayout.setLayoutParams(paramsCF);
                    }

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the root view's background drawable so it is not kept alive past the activity.
        if (contentView != null) {
            contentView.setBackground(null);
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The participant task runs on the thread pool rather than the serial executor, so it does
        // not queue behind other AsyncTasks.
        new ParticipantInviteTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void refreshParticipantPics() {
        super.refreshParticipantPics();

        // Reloads participant pictures the same way after the base class refresh.
        new ParticipantInviteTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log2.logInfo("C57LOGModule07UI_StartTribe",
                "Registering Tribe Cancelled Receiver");
        // Only senders holding the app's broadcast permission can deliver the cancel intent.
        registerReceiver(cancelReceiver, new IntentFilter(
                "belneto.nettribes.TRIBE_CANCELLED"), getString(R.string.app_broadcast_permission), null);
        Tribe t = app.getCurrentTribe();

        // With no tribe or no kind there is nothing to show, so the screen closes.
        if (t == null || t.tribeType() == null) {
            this.finish();
            return;
        }
        // Covers a cancellation that happened while paused, when the receiver was not registered.
        if (t.isCancelled()) {
            stopPollTask();
        } else {
            if (t.tribeType().equals(TribeKind.SELFIE)) {
                SelfieTribeHost tHost = (SelfieTribeHost) t;
                SelfieTribeMgr stm = tHost.getSelfieTribeMgr();
                stm.setProximitySensorCB(this);
                stm.enableProximitySensor();

                AudioManager audio = (AudioManager) app
                        .getSystemService(Context.AUDIO_SERVICE);
                // The route is first reset to earpiece, then applyPlayoutMode restores the stored
                // mode. For example, a stored SPEAKER_MODE turns the speakerphone back on and
                // shows speaker_green.
                if (app.isEarpieceAvailable()) {
                    audio.setSpeakerphoneOn(false);
                }
                applyPlayoutMode(stm.getmPlayoutMode());
            }
        }
    }

    @Override
    protected void onPause() {

        // Unregistered before super, matching the registration in onResume.
        unregisterReceiver(cancelReceiver);
        super.onPause();

        Tribe t = app.getCurrentTribe();
        if (t == null) {
            return;
        }
        Log2.logAtLevel("C57LOGModule07UI_StartTribe", "Start Tribe onPause" + t.isCancelled(),
                LogLevel.APP_LOG_LEVEL_ERROR);
        // The proximity sensor is disabled only when a SELFIE tribe has been cancelled; otherwise
        // it stays enabled across the pause.
        if (TribeKind.SELFIE.equals(t.tribeType())) {
            if (t.isCancelled()) {
                SelfieTribeHost tHost = (SelfieTribeHost) t;
                SelfieTribeMgr stm = tHost.getSelfieTribeMgr();
                stm.disableProximitySensor();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // super is not called, so the back key neither finishes the activity nor fires
        // backPressHandler.
        Log2.logAtLevel("C57LOGModule07UI_StartTribe",
                "NOT Triggering Event: onBack", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            Tribe t = app.getCurrentTribe();
            if (t == null) {
                return;
            }
            if (t.tribeType().equals(TribeKind.SELFIE)) {

                SelfieTribeHost tHost = (SelfieTribeHost) t;
                SelfieTribeMgr stm = tHost.getSelfieTribeMgr();

                // A reading below the sensor's maximum range counts as near. screenOn becomes
                // false only if the wake lock is held, and a far reading sets it back to true.
                // Example: with a maximum range of 5, a reading of 0 is near.
                if (event.values[0] < stm.getmProximity().getMaximumRange()) {
                    if (stm.getmWakeLock().isHeld()) {
                        screenOn = false;
                    }
                } else {
                    screenOn = true;
                }
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * With retries pending, this fires APP_HOME_TRIBE_END with a null String and the Integer 2042,
     * and the activity stays open for the state machine to handle. With no retries, it clears the
     * cancelled tribe and finishes. Exceptions from building or firing the trigger are only
     * printed.
     */
    final void stopPollTask() {
        if (app.getCurrentTribe().retryCount() > 0) {
            try {
                TriggerWithArgs trigger = new TriggerWithArgs<>(
                        UiEvent.APP_HOME_TRIBE_END, String.class,
                        Integer.class);
                app.getStateMachine().fire(trigger, null,
                        Integer.valueOf(2042));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            app.getStateMachine().fire(UiEvent.TRIBE_CLEAR_AFTER_CANCEL);
            // Finished after the event is fired so the state machine sees the clear before the
            // screen goes away.
            StartTribe.this.finish();
        }
    }

}
