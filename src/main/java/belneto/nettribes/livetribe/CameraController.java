/*
 * Wraps the android.hardware.Camera device for a live tribe screen: it opens the selected camera
 * and builds a CameraPreview view around it. Layout, grid, flash, display rotation and focus
 * settings are kept in fields, so applySettings can apply them again to each newly opened device.
 * Methods that touch the device return early while camera is null. Calls therefore do nothing
 * before openCamera or after release, apart from view and timer handling. Capture runs from
 * takePicture, optionally through autoFocus, to pictureCallback, and results and failures go back
 * through CameraListener. Starting preview, switching camera, cycling flash and taking a picture
 * each reschedule a one-minute TimerTask, and a successful stopPreview or release cancels it.
 */
package belneto.nettribes.livetribe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraController {

    private static String TAG = "C57_CameraUtils";

    /**
     * Starts on the front camera; switchCamera toggles between the back and front ids, and
     * setCameraId accepts only those two.
     */
    int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT; //1

    /* Data members */
    private NApplication app;
    Camera camera;
    CameraListener listener = null;
    // Interface to change rendering and initiate capture actions in live client
    private PreviewCallbacks previewCallbacks;
    /**
     * While true, startPreview and scheduleResetTimer do nothing; resume clears it.
     */
    boolean stopped = false;
    private String tribeName;
    private boolean gridEnabled = false, gridFullScreen = false;
    /**
     * Starts true, so startPreview does nothing until a successful stopPreview clears it;
     * takePicture, autoFocus and refocus need it true.
     */
    boolean previewing = true;
    /**
     * Passed to preview.updateCameraSize after a camera switch, instead of sizes read from the new
     * device.
     */
    int previewWidth, previewHeight;
    private OrientationEventListener orientationListener = null;
    private View cameraOffView;
    private CameraPreview preview = null; //View to display camera preview data
    /**
     * -1 means not computed yet; applySettings and applyDisplayOrientation skip
     * setDisplayOrientation until updateDisplayOrientation stores 0, 90, 180 or 270.
     */
    private int displayRotation = -1;
    /**
     * Last flash mode accepted by setFlashMode or read by getFlashMode2, null until then;
     * applySettings applies it again to a newly opened device, and updateFlashMode cycles from it.
     */
    private String flashMode = null;

    private RelativeLayout container = null;
    /**
     * Kept so that a preview created later by openCamera gets the same params through
     * applySettings.
     */
    private RelativeLayout.LayoutParams layoutParams = null; //Layout parameters to be used for the CameraView

    /**
     * Holds every reset task scheduled so far; scheduleResetTimer cancels all of them before
     * adding a new one, so at most one stays uncancelled.
     */
    ArrayList<TimerTask> pendingTasks = new ArrayList<TimerTask>();

    /* One minute timer task. Any pending tasks are cancelled
    * whenever a new one is scheduled.
    * */
    private TimerTask resetTask;

    /*
    * Camera interaction implementation
    **/
    Camera.PictureCallback pictureCallback = new AClosure(this);

    //Callback for autofocus before taking picture
    private Camera.AutoFocusCallback autoFocusListener = new AClosure5(this);

    //Callback for auto focus without taking a picture
    private Camera.AutoFocusCallback autoFocusFallbackListener = new AClosure6(this);

    /**
     * Writes the given bytes to a file
     *
     * @param f     Destination file
     * @param bytes Content to be written
     */
    protected void writeBytes(File f, byte[] bytes) throws FileNotFoundException,
            IOException {
        // FileOutputStream truncates an existing file, so a repeated path is overwritten with the
        // new bytes.
        FileOutputStream fos = new FileOutputStream(f);
        fos.write(bytes);
        fos.close();
    }

    /**
     * Set or update the display orientation of the camera preview.
     *
     * @param activity The activity <code>Context</code> to which the preview will be shown
     */
    public void updateDisplayOrientation(Activity activity) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo currentCameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, currentCameraInfo);
        int displayDegree = 0;
        // A rotation outside the four constants leaves displayDegree at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                displayDegree = 0;
                break;
            case Surface.ROTATION_90:
                displayDegree = 90;
                break;
            case Surface.ROTATION_180:
                displayDegree = 180;
                break;
            case Surface.ROTATION_270:
                displayDegree = 270;
                break;
        }

        // Front example: sensor orientation 270 with the display at ROTATION_90 gives (270 + 90) %
        // 360 = 0, then (360 - 0) % 360 = 0; at ROTATION_0 it gives 270, then 90. The outer % 360
        // turns 360 back into 0.
        if (currentCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayRotation = (currentCameraInfo.orientation + displayDegree) % 360;
            displayRotation = (360 - displayRotation) % 360; // compensate the mirror
        } else { // back-facing
            // Back example: orientation 90 with the display at ROTATION_270 gives (90 - 270 + 360)
            // % 360 = 180; adding 360 keeps the operand non-negative before the modulo.
            displayRotation = (currentCameraInfo.orientation - displayDegree + 360) % 360;
        }

        // Set the display orientation to be used for the camera preview.
        if (camera != null) {
            camera.setDisplayOrientation(displayRotation);
        }
    }

    /**
     * On devices with a single camera, selects it if it is front-facing
     * and notifies the listener otherwise.
     */
    public void selectFrontCamera() {
        // Only single-camera devices are probed, and with more cameras cameraId stays as it is. Id
        // 1 is tried before id 0, and a RuntimeException while probing an id counts as not
        // front-facing.
        if (Camera.getNumberOfCameras() == 1) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            boolean frontFound = false;
            try {
                Camera.getCameraInfo(1, info);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                    cameraId = 1;
                    frontFound = true;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (!frontFound) {
                try {
                    Camera.getCameraInfo(0, info);
                    if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
                        cameraId = 0;
                        frontFound = true;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (!frontFound) {
                listener.onNoCamera();
            }
        }
    }

    public CameraController(
            Context context,
            CameraListener listener, //Interface to change UI in the host live tribe interface
            RelativeLayout container, //Container view which will contain the camera preview layout
            String tribeName) {
        // The context must be an NApplication instance, or the cast throws ClassCastException.
        this.app = (NApplication) context;
        this.listener = listener;
        this.container = container;
        this.tribeName = tribeName;
        // The container must hold a view with id cameraOffText, because hideCameraOff and
        // showCameraOff dereference it without a null check.
        cameraOffView = this.container.findViewById(R.id.cameraOffText);
        hideCameraOff();

        // An OrientationEventListener starts disabled; openCamera and switchCamera enable it only
        // when canDetectOrientation is true.
        orientationListener = new AClosure2(this, app, 3);

        previewCallbacks = new AClosure3(this);

    }

    /**
     * Creates a output file for storing a picture.
     *
     * @param type Type of file to be created
     * @return <code>File</code> to be used for picture storage
     */
    @SuppressLint("SimpleDateFormat")
    protected File createOutputFile(int type) {
        File mediaFile = null;
        File mediaStorageDir = Utils.getTribewayDirectory(app, "TribewayLive");
        // Returns null if the directory neither exists nor can be created, or if type is anything
        // other than 1.
        if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + "_" + tribeName+  ".jpg");
            }
        }
        return mediaFile;
    }

    /**
     * Stops preview before releasing the device, then detaches and drops the preview view. Both
     * halves are null-guarded, so a second call only cancels the reset task again.
     */
    public void release() {
        cancelResetTimer();
        if (camera != null) {
            orientationListener.disable();
            stopPreview();
            //Release the camera for use by other processes
            camera.release();
            camera = null;
        }

        if (preview != null) {
            preview.releaseCamera();
            container.removeView(preview);
            preview.releaseFocusIcon();
            preview = null;
        }
    }

    public void stopPreview() {
        // On failure it returns before cancelling the timer, so previewing stays true and a later
        // call tries again.
        if (camera != null && previewing) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                Log2.logInfo(TAG, "unable to stop preview");
                e.printStackTrace();
                return;
            }
            cancelResetTimer();
            previewing = false;
        }
    }

    public void startPreview() {
        // On failure previewing stays false and no reset task is scheduled.
        if (camera != null && !previewing && !stopped) {
            try {
                camera.startPreview();
            } catch (Exception e) {
                Log2.logInfo(TAG, "unable to start preview");
                e.printStackTrace();
                return;
            }
            scheduleResetTimer();
            previewing = true;
        }
    }

    /**
     * Stores the params so that applySettings can use them on a preview built later, and calls
     * setGridEnabled again so the preview receives the new fullScreen flag.
     */
    public void applyLayout(RelativeLayout.LayoutParams lParams, boolean fullScreen) {
        layoutParams = lParams;
        gridFullScreen = fullScreen;
        if (preview != null) {
            preview.setLayoutParams(lParams);
        }

        if (cameraOffView != null) {
            cameraOffView.setLayoutParams(lParams);
        }
        setGridEnabled(gridEnabled);
    }

    public void openCamera() {
        camera = openCameraDevice();
        boolean openError = false;
        // On failure the listener is told and no new preview is built.
        if (camera == null) {
            listener.onCameraOpenFailed();
            openError = true;
        }
        if (!openError) {
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
            // Read after the device is open; with a null camera getAspectRatio would fall back to
            // 16:9.
            double aspectRatio = getAspectRatio();
            preview = new CameraPreview(app, camera, previewCallbacks, aspectRatio);
            setGridEnabled(gridEnabled);
            preview.setZOrderOnTop(true);
            preview.setZOrderMediaOverlay(true);
            applySettings();
        }
    }

    /**
     * Applies field state again to the current preview and device; each part is skipped when its
     * stored value or target is null, or while rotation is still -1.
     */
    private void applySettings()
    {
        if (layoutParams != null) {
            if (preview != null) {
                preview.setLayoutParams(layoutParams);
            }

            if (cameraOffView != null) {
                cameraOffView.setLayoutParams(layoutParams);
            }
        }

        if (flashMode != null) {
            setFlashMode(flashMode);
        }

        if (camera != null) {
            if (-1 != displayRotation) {
                //Ensure the preview and camera are correctly oriented
                camera.setDisplayOrientation(displayRotation);
            }
            setAutoFocusMode();
        }
    }

    /**
     * Keeps the device's current focus mode when auto focus is unsupported; setParameters is still
     * called with the unchanged parameters.
     */
    private void setAutoFocusMode() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (!supportedFocusModes.isEmpty() && supportedFocusModes.contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(params);
        }
    }

    public void applyDisplayOrientation() {
        if (camera != null && -1 != displayRotation) {
            camera.setDisplayOrientation(displayRotation);
        }
    }

    /**
     * Returns a camera object if a camera instance is available
     *
     * @return a <code>Camera instance</code> or null
     */
    private Camera openCameraDevice() {
        // Camera.open throws a RuntimeException when the id is invalid or the device cannot be
        // connected; any exception becomes a null return, which callers report through
        // onCameraOpenFailed.
        Camera mCamera = null;
        try {
            mCamera = Camera.open(cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCamera;
    }

    /**
     * Unlike startPreview, it ignores the previewing and stopped flags and schedules no reset
     * task; afterwards it sets auto focus mode again.
     */
    public final void resumePreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log2.logInfo(TAG, "unable to stop preview");
            e.printStackTrace();
        }
        setAutoFocusMode();
    }

    public void switchCamera() {
        if (camera != null) {
            //Loop between the allowed camera ids
            switch (cameraId) {
                // Back (0) becomes front; any other id, front included, becomes back.
                case Camera.CameraInfo.CAMERA_FACING_BACK: {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    break;
                }
                default: {
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    break;
                }
            }

            // The old device must be released before Camera.open, because a camera can be held
            // only once; a failure to open is reported to the listener.
            stopPreview();
            camera.release();
            preview.releaseCamera();
            camera = null;

            orientationListener.disable();
            camera = openCameraDevice();
            if (camera == null) {
                listener.onCameraOpenFailed();
                return;
            }
            // The same preview view is reused: it receives the new device, and its existing
            // surface holder is attached before preview restarts.
            preview.setCamera(camera);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
            try {
                // An IOException here is only logged, and the method still goes on to start
                // preview.
                camera.setPreviewDisplay(preview.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
            double aspectRatio = getAspectRatio();
            preview.setAspectRatio(aspectRatio);
            applySettings();
            preview.updateCameraSize(previewWidth, previewHeight);
            // startPreview already schedules a reset task; the next call cancels it and schedules
            // a fresh one.
            startPreview();
            scheduleResetTimer();
        }
    }

    /**
     * Controls the flashMode behavior of the current camera.
     * Rotates between auto, on and off
     */
    public void updateFlashMode() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> supportedFlashModes = params.getSupportedFlashModes();
            if (supportedFlashModes == null) {
                listener.onFlashSupported(false);
                return;
            }
            listener.onFlashSupported(true);
            Log2.logInfo(TAG, " mFlashSetting mode = " + flashMode);
            // Cycle auto to on, on to off, and anything else to auto, each step taken only if the
            // target mode is supported. For example, flashMode on with off unsupported goes to
            // auto, and nothing changes if auto is unsupported too.
            if (Camera.Parameters.FLASH_MODE_AUTO.equals(flashMode) &&
                    supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            } else if (Camera.Parameters.FLASH_MODE_ON.equals(flashMode) &&
                    supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            } else if (supportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            scheduleResetTimer();
        }
    }

    /**
     * Refreshes the cached flashMode from the device, so updateFlashMode cycles from the real
     * mode; with no camera it returns null and leaves the cache alone.
     */
    public String getFlashMode2() {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            flashMode = params.getFlashMode();
            return flashMode;
        }
        return null;
    }

    /**
     * The listener hears onFlashSupported on every call while a camera is open. The cache, icon
     * and device change only for a supported mode, and an unsupported one is logged and ignored.
     */
    public void setFlashMode(String flash) {
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();
            List<String> supportedFlashModes = params.getSupportedFlashModes();
            if (supportedFlashModes == null) {
                listener.onFlashSupported(false);
                return;
            }
            listener.onFlashSupported(true);

            if (supportedFlashModes.contains(flash)) {
                flashMode = flash;
                params.setFlashMode(flash);
                //Show the flash button icon corresponding to the selected setting
                listener.onFlashModeChanged(flash);
                camera.setParameters(params);
                Log2.logInfo(TAG, " new flash mode = " + flash);
            } else {
                Log2.logDebug(TAG, " INVALID FLASH MODE");
            }
        }
    }

    //Remove buttons for switching camera devices if there is only 1 camera in the mobile
    public void checkSingleCamera() {
        if (Camera.getNumberOfCameras() == 1) {
            listener.onSingleCamera();
        }
    }

    /**
     * Empty in this class; takePicture calls it with freshly read parameters before the focus-area
     * check, and subclasses may override it.
     */
    protected void prepareParameters(Camera.Parameters params) {

    }

    public void takePicture(){
        if (camera == null || !previewing) {
            return;
        }
        scheduleResetTimer();
        Camera.Parameters params = camera.getParameters();
        prepareParameters(params);

        // A non-empty focus-area list means the picture is taken at once. An empty list, or any
        // exception while counting, goes through autoFocus(true) so that focusing comes first.
        int mCurrentFocusAreas;
        try {
            mCurrentFocusAreas = params.getFocusAreas().size();
        } catch (Exception e) {
            autoFocus(true);
            return;
        }
        if (mCurrentFocusAreas == 0) {
            autoFocus(true);
        } else {
            try {
                camera.takePicture(null, null, pictureCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
                listener.onCaptureError();
            }
        }
    }

    /**
     * With takePicture true it hands off to autoFocusListener, or captures directly when auto
     * focus is unsupported. With false it uses autoFocusFallbackListener, and failures are only
     * logged.
     */
    private void autoFocus(boolean takePicture) {
        if (camera != null && previewing) {
            Camera.Parameters params = camera.getParameters();
            List<String> supportedFocusModes = params.getSupportedFocusModes();
            if (!supportedFocusModes.isEmpty() && supportedFocusModes.contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                // Any running focus cycle is cancelled before new parameters are set.
                camera.cancelAutoFocus();
                // Camera.Area coordinates run from -1000 to 1000 with 0 at the centre, so this
                // square of side FOCUS_SIZE is centred on the frame; 1000 is the highest allowed
                // weight.
                Rect rect = new Rect(
                        -(CameraPreview.FOCUS_SIZE / 2),
                        -(CameraPreview.FOCUS_SIZE / 2),
                        CameraPreview.FOCUS_SIZE / 2,
                        CameraPreview.FOCUS_SIZE / 2);

                ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
                areas.add(new Camera.Area(rect, 1000));
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                // Areas are set only when the device reports support for at least one.
                if (params.getMaxNumFocusAreas() > 0) {
                    params.setFocusAreas(areas);
                }
                camera.setParameters(params);

                if (takePicture) {
                    try {
                        camera.autoFocus(autoFocusListener);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        listener.onCaptureError();
                    }
                } else {
                    try {
                        camera.autoFocus(autoFocusFallbackListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (takePicture) {
                try {
                    camera.takePicture(null, null, pictureCallback);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    listener.onCaptureError();
                }
            }
        }
    }

    /**
     * Starts a focus pass without capture only when no focus areas are set, or when reading them
     * fails.
     */
    final void refocus() {
        if (camera != null && previewing) {
            Camera.Parameters params = camera.getParameters();
            try {
                if (params.getFocusAreas().size() == 0) {
                    autoFocus(false);
                }
            } catch (Exception e) {
                autoFocus(false);
            }
        }
    }

    public boolean hasPreview() {
        return preview != null;
    }

    public void showPreview() {
        if(hasPreview())
        	preview.setVisibility(View.VISIBLE);
    }

    public void hidePreview() {
        if(hasPreview())
        	preview.setVisibility(View.GONE);
    }

    /**
     * Other ids are ignored; the new id takes effect at the next openCamera.
     */
    public void setCameraId(int cameraId){
    	if(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK || cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT){
    		this.cameraId = cameraId;
    	}
    }

    /**
     * Leaves the device open: only the preview stops, and the camera-off view is raised above its
     * siblings.
     */
    public void pause() {
        stopPreview();
        showCameraOff();
    }

    public void showCameraOff() {
        cameraOffView.setVisibility(View.VISIBLE);
        cameraOffView.bringToFront();
    }

    /**
     * Does not restart preview itself; startPreview can run again because stopped is now false.
     */
    public void resume() {
        stopped = false;
        hideCameraOff();
    }

    public void hideCameraOff() {
        cameraOffView.setVisibility(View.GONE);
        cameraOffView.bringToFront();
    }

    //Determine the best supported aspect ratio for the
    //current camera: the smaller of the widest picture
    //and widest preview ratios, each capped at 16:9.
    public double getAspectRatio() {
        if (camera == null) {
            // Returns 16:9 when no device is open.
            return 16 / 9d;
        }

        Camera.Parameters param = camera.getParameters();
        List<Camera.Size> supportedPreviewSizes = param.getSupportedPreviewSizes();
        List<Camera.Size> supportedPictureSizes = param.getSupportedPictureSizes();
        Double maxPictureRatio = 0d;
        Double maxPreviewRatio = 0d;
        Double bestRatio = 0d;
        // An empty picture-size list leaves bestRatio at 0, which then stands as the result
        // because any preview ratio is larger.
        for (Camera.Size s : supportedPictureSizes) {
            double imageRatio = ((double) s.width) / s.height;
            if (imageRatio > maxPictureRatio) {
                maxPictureRatio = imageRatio;
                bestRatio = maxPictureRatio;
            }
        }
        if (bestRatio > 16 / 9d) {
            bestRatio = 16 / 9d;
        }
        double bestPreviewRatio = 0d;
        for (Camera.Size s : supportedPreviewSizes) {
            double previewRatio = ((double) s.width) / s.height;
            if (previewRatio > maxPreviewRatio) {
                maxPreviewRatio = previewRatio;
                bestPreviewRatio = maxPreviewRatio;
            }
        }
        if (bestPreviewRatio > 16 / 9d) {
            bestPreviewRatio = 16 / 9d;
        }
        // Keeps the smaller of the two capped ratios. Example: a widest picture of 4000x3000 gives
        // 1.333 and a widest preview of 1920x1080 gives 1.778, so 1.333 is returned.
        if (!(bestPreviewRatio > bestRatio)) {
            bestRatio = bestPreviewRatio;
        }
        return bestRatio;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Afterwards hasPreview is false, so the add, remove, show and hide preview methods do
     * nothing; showCameraOff and hideCameraOff must not be called, because they dereference
     * cameraOffView.
     */
    public void clearViews() {
        cameraOffView = null;
        preview = null;
        container = null;
    }

    //Remove the preview from its container
    public void removePreview() {
        if (hasPreview()) {
            container.removeView(preview);
        }
    }

    public void addPreview() {
        // Raises the container among its siblings and the preview inside the container after
        // adding it.
        if (hasPreview()) {
            container.addView(preview);
            container.bringToFront();
            container.bringChildToFront(preview);
            preview.bringToFront();
        }
    }

    public boolean isGridEnabled() {
        return gridEnabled;
    }

    /**
     * Stores the flag even without a preview, so that openCamera can apply it later; invalidate
     * requests a redraw.
     */
    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
        if (preview != null) {
            preview.setGridEnabled(gridEnabled, gridFullScreen);
            preview.invalidate();
        }
    }
    
    /**
    Cancel the current reset timer task
    **/
    public void cancelResetTimer() {
        // Only the latest task is cancelled here; earlier entries in pendingTasks were already
        // cancelled when it was scheduled.
        if (resetTask != null) {
            resetTask.cancel();
        }
    }

    /**
     * Starts the one minute reset timer task
     */
    public void scheduleResetTimer() {
        // While stopped, no task is scheduled, and the current one is left as it is.
        if (stopped) {
            return;
        }

        for (TimerTask t : pendingTasks) {
            t.cancel();
        }
        //Start a one minute task, replacing any pending ones
        resetTask = new AClosure4(this);
        pendingTasks.add(resetTask);
        // Each call creates a new Timer, and the task runs once after 60000 ms on that timer's
        // background thread, not the UI thread.
        Timer resetTimer = new Timer();
        resetTimer.schedule(resetTask, 60000);
    }
}
