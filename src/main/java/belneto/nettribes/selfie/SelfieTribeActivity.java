/*
 * Runs a full-screen selfie tribe screen with a front-camera preview, a two-page image pager and
 * controls for speaker, mute and ending the tribe. onCreate gets the current tribe, its
 * SelfieTribeMgr and a CameraController. onResume reopens the camera, registers five broadcast
 * receivers, sizes the preview and reapplies the camera and playout modes stored in the manager;
 * onPause releases the camera and unregisters the receivers. setCameraMode and setPlayoutMode
 * write each mode back to SelfieTribeMgr, so receivers, camera callbacks and later resumes all
 * reapply the same stored state. Proximity readings and the lifecycle set isActive, which decides
 * whether a camera-click tone plays.
 */
package belneto.nettribes.selfie;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TypedEvent;
import iml.tribeway.R;
import belneto.nettribes.UI.utils.BadgeView;
import belneto.nettribes.UI.utils.MenuItem2;
import belneto.nettribes.UI.utils.PopupMenu2;
import belneto.nettribes.UI.utils.TextView_Roboto;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.custom.NotificationHandlerBaseActivity;
import belneto.nettribes.gallery.GalleryImage;
import belneto.nettribes.i.MutableSelection;
import belneto.nettribes.imageUtils.ImageInfo;
import belneto.nettribes.imageUtils.ImageMetrics;
import belneto.nettribes.livetribe.CameraController;
import belneto.nettribes.livetribe.CameraListener;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.notifications.AndroidChatOnNotificationService;
import belneto.nettribes.profile.UserNameBinder;
import belneto.nettribes.tonesmanager.ToneType;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Set as the proximity callback through tribeMgr.setProximitySensorCB in onCreate; onSensorChanged
 * ignores every sensor type except TYPE_PROXIMITY.
 */
public class SelfieTribeActivity extends NotificationHandlerBaseActivity implements
        SensorEventListener {

    /**
     * Page 0 is selected when pictureInfoReceiver reports a received image and page 1 otherwise;
     * the pager is made invisible while the camera mode is CAMERA_ON_MODE.
     */
    ViewPager imagePager;

    private FragmentPagerAdapter pagerAdapter;

    HostImageFragment hostImageFragment;

    ClientImageFragment clientImageFragment;

    GestureDetector gestureDetector;

    MutableSelection<GalleryImage> galleryList;

    Tribe tribe;

    private ImageView speakerIcon;

    ImageView badNetworkIcon = null;

    public boolean isProximityNear = false;

    protected String tribeId = null;

    /**
     * True while resumed with nothing near the proximity sensor; false after onPause, or when the
     * sensor reads near while the manager's wake lock is held. playCameraClickTone only plays
     * while this is false.
     */
    private boolean isActive = true;

    ImageView cameraClickIcon;

    private RelativeLayout endTribeLayout;

    private RelativeLayout speakerLayout;

    private RelativeLayout muteLayout;

    public FrameLayout rootView = null;

    public BadgeView badgeView;

    private RelativeLayout profileLayout, tribeLayout, messageLayout, contactLayout;

    private LinearLayout collectionLayout, settingLayout, newMessageLayout, newCollectionLayout, newContactLayout;

    private LinearLayout cameraContainer;

    public RelativeLayout leftDrawer;

    /**
     * Obtained from the current tribe in onCreate; holds the camera mode, playout mode, image
     * lists and proximity sensor that this activity reads back and updates.
     */
    SelfieTribeMgr tribeMgr = null;

    /**
     * Stays null if onCreate returns early on a failed session check or missing tribe, which is
     * why onDestroy checks it.
     */
    CameraController liveTribeController = null;

    RelativeLayout cameraButtonsLayout = null;
    protected final View.OnClickListener clickListener = new SelfieTribeActivityClosure15(this);

    TextView_Roboto titleView;

    TextView_Roboto subtitleView;

    TextView_Roboto footerView;

    /**
     * Reapplies whatever camera mode the manager now holds; setCameraMode also stores that same
     * value back.
     */
    private BroadcastReceiver disableCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setCameraMode(tribeMgr.getCameraMode());
        }
    };

    private BroadcastReceiver badNetworkReceiver = new SelfieTribeActivityClosure9(this);

    /**
     * The manager's save-image flag and received percentage go to playCameraClickTone, which
     * decides whether the tone actually plays.
     */
    private BroadcastReceiver saveImageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            playCameraClickTone(tribeMgr.getSaveImageFlag(), tribeMgr.getImageRecvPercentage());
        }
    };

    private BroadcastReceiver headphoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            int headphoneStatus = bundle.getInt("headphoneStatus");
            if (headphoneStatus == 0) {

            }
            // The playout mode follows app.isWiredHeadsetConnected() at the moment of the
            // broadcast: with a wired headset it switches to earpiece mode, otherwise to speaker
            // mode.
            if (app.isWiredHeadsetConnected()) {
                setPlayoutMode(PlayoutMode.EARPIECE_MODE);
            } else {
                setPlayoutMode(PlayoutMode.SPEAKER_MODE);
            }

        }
    };

    private BroadcastReceiver pictureInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            boolean showImage = bundle.getBoolean("imageReceived");

            // A received image selects page 0; otherwise page 1 is selected.
            if (showImage) {
                imagePager.setCurrentItem(0);
            } else {
                imagePager.setCurrentItem(1);
            }
            // An orientation of -1 means no received orientation, so the client fragment's views
            // are hidden only once one is known.
            if (-1 != tribeMgr.getRevievedImageOrientation()) {
                if (clientImageFragment != null) {
                    clientImageFragment.hideViews();
                }
            }

            // The host fragment's compositor is shown only when at least one image exists in the
            // master list.
            if (!tribeMgr.getMasterImageList().isEmpty()) {
                if (hostImageFragment != null) {
                    hostImageFragment.showCompositor();
                }
            }

        }
    };

    private CameraListener liveTribeListener = new CameraListener() {

        @Override
        public void onSingleCamera() {

        }

        // Called with the saved capture file; it plays the click tone, then registers the image
        // and finally asks the media scanner to index it.
        @Override
        public void onPictureSaved(File file) {
            try {
                // A failure to build or fire the tone event is logged and does not stop the image
                // from being recorded below.
                TypedEvent<Integer> event = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);
                app.getSessionManager().fireTriggerWithArg(event,
                        Integer.valueOf(ToneType.TONE_CAMERA_CLICK.getCode()));
            } catch (Exception e) {
                Log2.logInfo("C57_SelfieIntribeActivity", "Exception when creating event");
                e.printStackTrace();
            }
            // Each capture gets a new id from tribeMgr.getUniqueImageId(), so two captures with
            // the same file name still stay separate entries.
            ImageInfo imageInfo = new ImageInfo(file.getAbsolutePath(), file.getName(),
                    tribeMgr.getUniqueImageId());
            // The image is selected in the shared gallery selection and appended to the manager's
            // master list before the position update, display and share calls, so those calls see
            // it as the newest entry.
            galleryList.select(imageInfo);
            tribeMgr.getMasterImageList().add(imageInfo);
            tribeMgr.updateImagePosition();
            tribeMgr.displayThisImage(imageInfo);
            tribeMgr.newImageShared();
            String fileNames[] = new String[tribeMgr.getMasterImageList().size()];
            for (int i = 0; i < tribeMgr.getMasterImageList().size(); i++) {
                fileNames[i] = (tribeMgr.getMasterImageList().get(i)).getPath();
            }
            // The camera returns to CAMERA_OFF_MODE only when this scan completes, through
            // mediaScanListener.
            MediaScannerConnection.scanFile(app, new String[] {
                imageInfo.getPath()
            }, null, mediaScanListener);
        }

        @Override
        public void onFlashModeChanged(String mode) {

        }

        @Override
        public void onFlashSupported(boolean supported) {

        }

        @Override
        public void onCameraOpenFailed() {
            app.showUiText("Camera Unavailable, Please close any other camera app",
                    MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);
        }

        // The callback may arrive off the UI thread, so pausing the controller and switching to
        // idle mode are posted to the UI thread.
        @Override
        public void onPreviewReady() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    liveTribeController.pause();
                    setCameraMode(CameraMode.CAMERA_IDLE_MODE);
                }
            });
        }

        // After the error message the preview restarts and the button layout is raised above it so
        // the capture controls stay reachable.
        @Override
        public void onCaptureError() {
            app.showUiText("Some error in camera detected, please try again",
                    MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);
            liveTribeController.startPreview();
            cameraButtonsLayout.bringToFront();
        }

        // Without a camera the capture icon is removed; the other controls stay.
        @Override
        public void onNoCamera() {
            cameraClickIcon.setVisibility(View.GONE);
        }
    };
    /**
     * Runs once the new capture is indexed; switching to CAMERA_OFF_MODE brings the image pager
     * back and stops and hides the preview.
     */
    MediaScannerConnection.OnScanCompletedListener mediaScanListener = new MediaScannerConnection.OnScanCompletedListener() {
        @Override
        public void onScanCompleted(final String path, final Uri uri) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCameraMode(CameraMode.CAMERA_OFF_MODE);
                }
            });
        }
    };

    private View.OnClickListener cameraClickListener = new SelfieTribeActivityClosure5(this);
    private View.OnClickListener speakerClickListener = new SelfieTribeActivityClosure6(this);
    private View.OnClickListener muteClickListener = new SelfieTribeActivityClosure7(this);
    private View.OnClickListener endTribeClickListener = new SelfieTribeActivityClosure8(this);
    PopupMenu2 contextMenu;

    /**
     * Static forwarders that let code outside this class reach the private setPlayoutMode,
     * setCameraMode and playCameraClickTone.
     */
    static void access$2900(SelfieTribeActivity activity, PlayoutMode mode) {
        activity.setPlayoutMode(mode);
    }

    static void access$3000(SelfieTribeActivity activity, CameraMode cameraMode) {
        activity.setCameraMode(cameraMode);
    }

    static void access$3100(SelfieTribeActivity activity, boolean flag, float percentage) {
        activity.playCameraClickTone(flag, percentage);
    }

    /**
     * Refreshes notification state on a background task, then schedules the notification service
     * for this conversation.
     */
    @Override
    protected void onMessageStatusChanged(String convId) {
        Log2.logAtLevel("C57_SelfieIntribeActivity", "entered receivedMessage", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        runAsyncTask();

        scheduleNotificationAlarm(AndroidChatOnNotificationService.class, convId);

    }
    /**
     * A one-shot RTC_WAKEUP alarm starts the notification service about 500 ms from now. The
     * request code is fixed at 0, so later calls map to the same PendingIntent, whose convID
     * extra is replaced with the latest one.
     */
    private void scheduleNotificationAlarm(Class<AndroidChatOnNotificationService> showandroidnotificationservice, String conv) {
        AlarmManager alarmMgr = (AlarmManager) getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        final int ALARM_REQUEST_CODE = 0;
        Intent showNotification = new Intent(getApplicationContext(), showandroidnotificationservice);
        showNotification.putExtra("convID", conv);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                ALARM_REQUEST_CODE, showNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int ALARM_DELAY_IN_MS = 500 * 1;
        calendar.add(Calendar.MILLISECOND, ALARM_DELAY_IN_MS);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * GCM and connection notifications only trigger the same background refresh, with no alarm.
     */
    @Override
    protected void onGcmNotification(String msg) {
        Log2.logAtLevel("C57_SelfieIntribeActivity", "entered receivedWorldNotification",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        runAsyncTask();
    }

    @Override
    protected void onConnectionNotificationCleared() {
        Log2.logAtLevel("C57_SelfieIntribeActivity", "entered receivedConnRequestNotification",
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        runAsyncTask();
    }

    /**
     * Setup order matters: window flags first, then the session and tribe checks, then views,
     * manager and camera controller, because later steps use the tribe and manager these checks
     * guard.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Always go fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Lets the screen appear over the lock screen and turn the display on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Volume keys on this screen control the stream given by the application's audio mode.
        setVolumeControlStream(app.getAudioMode());

        // If the session check fails, the activity finishes and returns before any view or field
        // is set up, so onResume and onPause do not run on that path.
        if (!checkSession()) {
            finish();
            return;
        }

        setContentView(R.layout.selfie_intribe_activity);
        getActionBar().hide();

        // Never turn off the screen on this screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        cameraContainer = (LinearLayout) findViewById(R.id.camera_and_stuff);
        // Same selection that onPictureSaved adds new captures to.
        galleryList = app.getSessionManager().getContentSourceView();
        leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);
        leftDrawer.setVisibility(View.GONE);
        imagePager = (ViewPager) findViewById(R.id.Clicked_image_pager);
        contentView = findViewById(R.id.root_view);
        rootView = (FrameLayout) contentView;
        badNetworkIcon = (ImageView) findViewById(R.id.bad_network_icon);
        cameraButtonsLayout = (RelativeLayout) findViewById(R.id.camera_and_buttons);
        Bundle extras = new Bundle();
        extras = getIntent().getExtras();
        // Feature codes read from the launching intent; 1014 shows the end-tribe control here and
        // 1010 shows the mute control in initViews.
        enabledFeatures = extras.getIntegerArrayList("configFlags");
        // The UI event passed under triggerOnBack is kept in backPressHandler.
        backPressHandler = (UiEvent) extras.getSerializable("triggerOnBack");
        rootView.setFocusableInTouchMode(false);
        contentHelper = PageCache.getInstance();
        tribe = app.getCurrentTribe();
        // finish() does not stop this method, so it returns straight after it.
        if (tribe == null) {
            finish();
            return;
        }
        // The tribe id comes from the application's current tribe after the null check above.
        tribeId = ((NApplication) getApplicationContext()).getCurrentTribe().getTribeID();
        // The manager is looked up only after the tribe null check, since getSelfieTribeMgr casts
        // the tribe.
        tribeMgr = getSelfieTribeMgr();
        tribeMgr.setProximitySensorCB(SelfieTribeActivity.this);
        // The current configuration orientation is stored in the manager and later passed to
        // Utils.computeImageSize in onResume.
        tribeMgr.setmCurrentShareOrientation(getResources().getConfiguration().orientation);

        setupContextMenu();

        // The controller is bound to this activity's camera callbacks, the button layout and the
        // tribe id, and set to the front camera.
        liveTribeController = new CameraController(app, liveTribeListener, cameraButtonsLayout,
                tribe.getTribeID());
        liveTribeController.updateDisplayOrientation(this);
        liveTribeController.selectFrontCamera();

        pagerAdapter = new SelfieTribeActivityClosure16(this, getSupportFragmentManager());
        imagePager.setAdapter(pagerAdapter);
        gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureListener(
                this));
        // Touches on the pager go to a separate listener object; gestureDetector wraps a
        // SwipeGestureListener for this activity.
        imagePager.setOnTouchListener(new SelfieTribeActivityClosure2(this));
        // Writes the tribe's own mute status back through its setter.
        tribe.setMuteStatus(tribe.getMuteStatus());
        endTribeLayout = (RelativeLayout) findViewById(R.id.end_tribe_layout_deep);
        // The end-tribe control is shown and clickable only when feature code 1014 is enabled.
        if (enabledFeatures.contains(1014)) {
            endTribeLayout.setVisibility(View.VISIBLE);
            endTribeLayout.setOnClickListener(endTribeClickListener);
        } else {
            endTribeLayout.setVisibility(View.GONE);
        }

        speakerIcon = (ImageView) findViewById(R.id.speaker_on_off_icon_deep);
        speakerLayout = (RelativeLayout) findViewById(R.id.speaker_on_off_layout_deep);
        speakerLayout.setOnClickListener(speakerClickListener);

        muteIcon = (ImageView) findViewById(R.id.mute_unmute_icon_deep);
        muteLayout = (RelativeLayout) findViewById(R.id.mute_unmute_layout_deep);
        cameraClickIcon = (ImageView) findViewById(R.id.camera_click_icon_deep);
        cameraClickIcon.setVisibility(View.VISIBLE);
        cameraClickIcon.setOnClickListener(cameraClickListener);
    }

    /**
     * super is not called, so back does not close the screen; it turns the camera off and resets
     * the capture icon image.
     */
    @Override
    public void onBackPressed() {
        setCameraMode(CameraMode.CAMERA_OFF_MODE);
        cameraClickIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_selfie));
    }

    /**
     * Camera setup runs before setCameraMode because that call starts or stops the preview, and
     * the receivers registered here must match the unregister calls in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // Runs every resume, so the drawer views, version text and mute icon are refreshed each
        // time the screen returns.
        initViews();
        liveTribeController.openCamera();
        liveTribeController.addPreview();
        liveTribeController.updateDisplayOrientation(this);
        // Restores the mode the manager kept, so a screen that was paused while the preview was on
        // starts the preview again.
        setCameraMode(tribeMgr.getCameraMode());
        // Each receiver listens for one app broadcast and only accepts senders holding the app
        // broadcast permission string.
        registerReceiver(disableCameraReceiver, new IntentFilter(
                "belneto.nettribes.DISABLE_SELFIE_TRIBE_CAMERA"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(pictureInfoReceiver, new IntentFilter("belneto.nettribes.PICTURE_INFO_TEXT"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(badNetworkReceiver, new IntentFilter(
                "belneto.nettribes.UPDATE_BAD_NETWORK_ICON"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(saveImageReceiver, new IntentFilter(
                "belneto.nettribes.UPDATE_CLIENT_SAVE_IMG_ABILITY"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(headphoneReceiver,
                new IntentFilter("belneto.nettribes.HEADPHONE_STATUS"), getString(R.string.app_broadcast_permission), null);

        // Sizes the preview box and its container from the camera aspect ratio and a 16:9 screen
        // shape.
        int maxWidth = 0, maxHeight = 0;
        int height, width, rotation, verticalShift = 0, horizontalShift = 0;
        int mWidth, mHeight;
        double cameraPreviewRatio = liveTribeController.getAspectRatio();
        ImageMetrics metric, screenMetric;

        // Values are read back from ImageMetrics as width from getHeight(), height from
        // getRotation() and an orientation value from getWidth(); the screen metric below uses the
        // same mapping.
        metric = Utils.computeImageSize(tribeMgr.getmCurrentShareOrientation(),
                cameraPreviewRatio, this);
        width = metric.getHeight();
        height = metric.getRotation();
        rotation = metric.getWidth();

        // The orientation value from the first metric is passed back with a fixed 16:9 ratio to
        // get the container size and a second scale.
        screenMetric = Utils.computeImageSize(rotation, (double) 16.000 / (double) 9.00, this);
        mWidth = screenMetric.getHeight();
        mHeight = screenMetric.getRotation();

        // The box is adjusted only when the preview scale is below the screen scale; otherwise it
        // keeps the size from the first metric with zero shifts.
        if (metric.getScale() < screenMetric.getScale()) {
            // With orientation value 2 the box takes the full screen height and a scaled width;
            // the spare width becomes a left margin. For example, height 1080 and scale 0.5 give
            // width 540, and with a 1920-wide container the shift is 1380.
            if (2 == metric.getWidth()) {
                height = screenMetric.getRotation();
                width = (int) (metric.getScale() * height);
                horizontalShift = screenMetric.getHeight() - width;

            } else if (1 == metric.getWidth()) {
                width = screenMetric.getHeight();
                height = (int) (metric.getScale() * width);
                verticalShift = screenMetric.getRotation() - height;
            }
        }

        maxWidth = width;
        maxHeight = height;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth,
                maxHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.setMargins(horizontalShift, verticalShift, 0, 0);

        // The container gets the 16:9 screen size and is centered, while the preview box inside it
        // is centered and offset by the shifts above.
        LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(mWidth, mHeight);
        cameraParams.gravity = Gravity.CENTER;
        cameraContainer.setLayoutParams(cameraParams);
        liveTribeController.applyLayout(layoutParams, false);
        // Reapplied last because the earpiece branch of setPlayoutMode turns on the proximity
        // sensor.
        setPlayoutMode(tribeMgr.getmPlayoutMode());
    }

    @Override
    protected void onPause() {

        super.onPause();
        // The camera is released on every pause and reopened in onResume.
        liveTribeController.release();
        // Unregister listeners and broadcasts
        unregisterReceiver(badNetworkReceiver);
        // Each receiver registered in onResume is unregistered here; calling unregisterReceiver
        // for a receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(headphoneReceiver);
        unregisterReceiver(pictureInfoReceiver);
        unregisterReceiver(saveImageReceiver);
        unregisterReceiver(disableCameraReceiver);
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        if (liveTribeController != null) {
            liveTribeController.clearViews();
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * No menu item is handled here; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

            // A reading below the sensor's maximum range counts as near; near sets isActive false
            // only while the wake lock is held, and far always sets it true.
            if (event.values[0] < tribeMgr.getmProximity().getMaximumRange()) {
                if (tribeMgr.getmWakeLock().isHeld()) {
                    isActive = false;
                }
            } else {
                isActive = true;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The tone plays only when the save flag is set or the percentage reaches 1.00, and playout is
     * in earpiece mode, and isActive is false; any other case does nothing.
     */
    private void playCameraClickTone(boolean flag, float percentage) {
        if ((flag || percentage >= 1.00)
                && tribeMgr.getmPlayoutMode().equals(PlayoutMode.EARPIECE_MODE) && !isActive) {
            try {
                TypedEvent<Integer> event = new TypedEvent<Integer>(UiEvent.START_TONE, Integer.class);
                app.getSessionManager().fireTriggerWithArg(event,
                        Integer.valueOf(ToneType.TONE_CAMERA_CLICK.getCode()));
            } catch (Exception e) {
                Log2.logInfo("C57_SelfieIntribeActivity", "Exception when creating event");
                e.printStackTrace();
            }
        }
    }

    /**
     * CAMERA_OFF_MODE and CAMERA_BAD_NW_MODE both show the pager and stop and hide the preview;
     * CAMERA_ON_MODE hides the pager and shows and starts the preview.
     */
    private void setCameraMode(CameraMode cameraMode) {
        if (cameraMode.equals(CameraMode.CAMERA_OFF_MODE)
                || cameraMode.equals(CameraMode.CAMERA_BAD_NW_MODE)) {
            imagePager.setVisibility(View.VISIBLE);
            liveTribeController.stopPreview();
            liveTribeController.hidePreview();
            liveTribeController.resume();
        } else if (cameraMode.equals(CameraMode.CAMERA_ON_MODE)) {
            imagePager.setVisibility(View.INVISIBLE);
            liveTribeController.showPreview();
            liveTribeController.startPreview();
            // Raises the button layout over the newly shown preview so its controls stay tappable.
            cameraButtonsLayout.bringToFront();
            liveTribeController.resume();

        } else if (cameraMode.equals(CameraMode.CAMERA_IDLE_MODE)) {
            // Idle mode only pauses the controller and leaves visibility as it was; any other mode
            // changes nothing on screen.
            liveTribeController.pause();
        }

        // The mode is stored even when no branch matched, so a later onResume or disable broadcast
        // reapplies it.
        tribeMgr.setCameraMode(cameraMode);
    }

    /**
     * Menu ids 6, 7 and 8 are Message, View profile and Drop User; Drop User is added only when
     * the current tribe is a TribeHost.
     */
    private void setupContextMenu() {
        MenuItem2 menuItem1 = new MenuItem2(6, "Message", null);
        MenuItem2 menuItem2 = new MenuItem2(7, "View profile", null);
        MenuItem2 menuItem3 = new MenuItem2(8, "Drop User", null);
        contextMenu = new PopupMenu2(this, 1, false);
        contextMenu.addItem(menuItem1);
        contextMenu.addItem(menuItem2);
        if (tribe != null && tribe instanceof TribeHost) {
            contextMenu.addItem(menuItem3);
        }
        contextMenu.setOnItemClickListener(new SelfieTribeActivityClosure3(this));

    }

    /**
     * A tribe that is not a SelfieTribeHost is cast to SelfieTribeClient, so any other tribe type
     * makes this throw ClassCastException.
     */
    protected SelfieTribeMgr getSelfieTribeMgr() {
        return tribe instanceof SelfieTribeHost ? ((SelfieTribeHost) tribe).getSelfieTribeMgr()
                : ((SelfieTribeClient) tribe).getSelfieTribeMgr();
    }

    /**
     * Looks up the drawer views again, shows the tribe entry, hides the collection entries and
     * fills in the user icon, name and app version name.
     */
    public void initViews() {
        newMessageLayout = (LinearLayout) findViewById(R.id.rel_new_message);
        newCollectionLayout = (LinearLayout) findViewById(R.id.rel_new_collection);
        newContactLayout = (LinearLayout) findViewById(R.id.rel_new_contact);
        messageLayout = (RelativeLayout) findViewById(R.id.rel_message);
        tribeLayout = (RelativeLayout) findViewById(R.id.rel_tribe);
        collectionLayout = (LinearLayout) findViewById(R.id.rel_collection);
        contactLayout = (RelativeLayout) findViewById(R.id.rel_contact);
        profileLayout = (RelativeLayout) findViewById(R.id.rel_profile);
        settingLayout = (LinearLayout) findViewById(R.id.rel_setting);

        TextView versionInfo = (TextView) findViewById(R.id.version_info);

        // A missing package name only prints the stack trace and leaves the version text
        // unchanged.
        try {
            String modelName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionInfo.setText(modelName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tribeLayout.setVisibility(View.VISIBLE);
        collectionLayout.setVisibility(View.GONE);
        newCollectionLayout.setVisibility(View.GONE);
        app.getDefaultPicture().display(app.getSelfId(), (ImageView) findViewById(R.id.home_user_icon));
        new UserNameBinder().bind((TextView) findViewById(R.id.home_user_name), app.getSelfId());
        // The mute control is shown and clickable only with feature code 1010; otherwise its
        // visibility is left unchanged here.
        if (enabledFeatures.contains(1010)) {
            muteLayout.setVisibility(View.VISIBLE);
            muteLayout.setOnClickListener(muteClickListener);
            if(tribe!=null){
                // The icon tag records the state: 0 while muted, 1 while the microphone is on.
                if(tribe.getMuteStatus()){
                    muteIcon.setImageDrawable(getResources().getDrawable(R.drawable.mute_on));
                    muteIcon.setTag(Integer.valueOf(0));
                }else{
                    muteIcon.setImageDrawable(getResources().getDrawable(R.drawable.mic_on));
                    muteIcon.setTag(Integer.valueOf(1));
                }
            }

        }

    }

    /**
     * Runs on the thread pool executor, so tasks started by quick successive notifications can run
     * at the same time instead of one after another.
     */
    private void runAsyncTask() {
        SelfieNotificationTask task = new SelfieNotificationTask(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 0 shows the good icon and schedules a reset after five seconds, 1 shows degrading, 2 shows
     * bad and any other value hides the icon; the tag records which drawable is set.
     */
    protected void updateBadNetworkIcon(int updateType) {
        Log2.logAtLevel("C57_SelfieIntribeActivity", "updateBadNetworkIcon : " + updateType,
                LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        switch (updateType) {
            case 0:
                badNetworkIcon.setBackground(getResources().getDrawable(
                        R.drawable.background_nw_good));
                badNetworkIcon.setTag(Integer.valueOf(R.drawable.background_nw_good));
                badNetworkIcon.setVisibility(View.VISIBLE);
                scheduleBadNetworkReset();
                break;
            case 1:
                badNetworkIcon.setBackground(getResources().getDrawable(
                        R.drawable.background_nw_degrading));
                badNetworkIcon.setTag(Integer.valueOf(R.drawable.background_nw_degrading));
                badNetworkIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                badNetworkIcon.setBackground(getResources().getDrawable(
                        R.drawable.background_nw_bad));
                badNetworkIcon.setTag(Integer.valueOf(R.drawable.background_nw_bad));
                badNetworkIcon.setVisibility(View.VISIBLE);
                break;
            default:
                badNetworkIcon.setVisibility(View.GONE);
                break;
        }
    }

    private void scheduleBadNetworkReset() {
        TimerTask task = new SelfieTribeActivityClosure4(this);

        // A new Timer is created for each good-network update, and its task runs on the timer's
        // own thread, not the UI thread.
        new Timer().schedule(task, 5000);
    }

    /**
     * Earpiece mode turns the proximity sensor on and speaker mode turns it off, and the tribe's
     * earpiece flag is set to match.
     */
    private void setPlayoutMode(PlayoutMode mode) {
        if (mode.equals(PlayoutMode.EARPIECE_MODE)) {
            // Without telephony the method returns before storing the mode, so the manager keeps
            // its previous playout mode.
            if (!app.hasTelephony()) {
                return;
            }
            speakerIcon.setImageDrawable(getResources().getDrawable(R.drawable.speaker_on));
            tribeMgr.enableProximitySensor();
            tribe.setEarPieceMode(true);
        } else if (mode.equals(PlayoutMode.SPEAKER_MODE)) {
            speakerIcon.setImageDrawable(getResources().getDrawable(R.drawable.speaker_green));
            tribeMgr.disableProximitySensor();
            tribe.setEarPieceMode(false);
        }
        // Stored for onResume and playCameraClickTone, which read the playout mode back from the
        // manager.
        tribeMgr.setmPlayoutMode(mode);
    }

}
