/*
 * Shows image frames through an OpenGL ES 2 surface and turns touches into transforms on a
 * FrameCompositor: one finger pans, a pinch scales around pivot_x/pivot_y, and a release either
 * slides the frame back, switches to the previous or next image, or schedules a frame dump. The
 * constructor starts a Looper thread that owns handler; the image-change, dump and pointer
 * runnables run on that thread, and their slide and bounce loops call requestRender between short
 * sleeps. Touch code and those runnables share offsetX/offsetY, viewMode and the compositor's
 * matrix. A PointerUtils overlay is drawn on the view's Canvas in onDraw, separately from the GL
 * frame.
 */
package belneto.nettribes.framecompositor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.imageUtils.ImageShareBaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.pointer.PointerUtils;
import belneto.nettribes.pointer.PointerView;

public class FrameCompositorView extends GLSurfaceView  implements PointerView
{
    /**
     * Created on renderThread once its Looper is prepared, so it is null until that thread has
     * run; every post, postDelayed and removeCallbacks below depends on it existing.
     */
    Handler handler;
    ImageManager imageManager;
    FrameCompositor compositor;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private float lastX = 0;
    private float lastY = 0;
    float zoomScale = 1;
    private int activePointerId = -1;
    private float zoomStart = 1;
    float currentZoom = 1;
    private float zoomRatio = 1;
    boolean skipUp = false;
    boolean touchEnabled = true;
    private Thread renderThread;
    boolean pointerShown = false;
    PointerUtils pointerUtils;
    PointerCallback pointerCallback = null;
    static String LOG_TAG = "C57LOGModule10FrameCompositorView";
    /**
     * Pause in milliseconds between the 0.05 translation steps of slideInLeft and slideInRight.
     */
    private static int zoomSleepMs = 5;
    /**
     * Pause in milliseconds between the steps of bounceZoom.
     */
    private static int flashSleepMs = 15;
    /**
     * Pixel distance on release that chooses which way a short swipe slides back; a drag under 30
     * pixels either way slides back in neither direction.
     */
    static int flipThreshold = 30;
    static int maxSwipe = 50;
    /**
     * Static, so every instance shares it; setDisplayAttributes replaces it with 2% of the width,
     * for example 21.6 pixels on a 1080-pixel-wide display.
     */
    private static float dragThreshold = 15f;
    /**
     * Used together with 2 - zoomThreshold, so a zoom ratio outside 0.95 to 1.05 counts as a real
     * pinch.
     */
    private static float zoomThreshold = 1.05f;
    TouchMode touchMode = TouchMode.NONE;
    ViewMode viewMode = ViewMode.NORMAL;
    float pivot_x = 0, pivot_y = 0;
    boolean canMove = true;
    int pendingIndex = 0;
    int pendingCount = 0;
    int pendingFlags = 0;
    int pendingSize = 0;
    int pendingLimit = 0;
    private int displayWidth = 0, displayHeight = 0;
    public FrameCompositorView(Context context, FrameCompositor compositor,
                               ImageManager imageManager){
        super(context);
        this.imageManager = imageManager;
        // Requests an ES 2 context with an RGB565 surface and no alpha, depth or stencil bits.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        this.compositor = compositor;
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleListener(this));
        gestureDetector = new GestureDetector(context,
                new GestureListener(this));
        pendingLimit = 8;
        // SurfaceView skips onDraw by default; clearing the flag lets the pointer overlay in
        // onDraw run on invalidate.
        setWillNotDraw(false);
        pointerUtils = new PointerUtils(context, this, imageManager, imageManager.getDefaultPointerChannelId());
        pointerUtils.registerPictureViewObject(0);
        pointerUtils.setActiveViewId(0);
        // The thread only prepares a Looper and loops, so runnables posted to handler run here in
        // order; if the loop throws, the error is logged and the thread ends.
        renderThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log2.logAtLevel(LOG_TAG, "inside sleepThread:halted due to an error" + t,
                            LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                }
            }
        });
        renderThread.start();
    }
    public PointerCallback getPointerCallback() {
        return pointerCallback;
    }
    public void setPointerCallback(PointerCallback pointerCallback0) {
        pointerCallback = pointerCallback0;
    }

    /**
     * Stores the display size used by the release logic: a flip needs a drag of more than a fifth
     * of the width, for example 1080 / 5 = 216 pixels with integer division.
     */
    public void setDisplayAttributes(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        dragThreshold = displayWidth * 0.02f;
    }

    /**
     * Releases the pointer view, then posts the quit request through handler so quitSafely runs on
     * the render thread's own Looper after messages already due there.
     */
    public void stopRenderThread() {
        pointerUtils.deinit(0);
        handler.post(stopThreadRunnable);
    }

    /**
     * Every event goes to the gesture detector first; while the display-text flag is set the event
     * is consumed without panning or zooming. Returning true keeps the following events of the
     * gesture coming here, and disabled touch falls back to the base view.
     */
    public boolean onTouchEvent(MotionEvent ev){
        if (touchEnabled) {
            gestureDetector.onTouchEvent(ev);
            if (imageManager.getDisplayTextFlag()) {
                return true;
            }
            scaleDetector.onTouchEvent(ev);
            // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match
            // whichever finger caused them.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    if (ViewMode.NORMAL == viewMode) {
                        offsetX = 0;
                        offsetY = 0;
                        // Snapshots currentZoom as zoomStart so the ratio in MOVE and UP measures
                        // only the zoom done during this gesture.
                        zoomRatio = 1;
                        zoomStart = currentZoom;
                        lastX = ev.getX();
                        lastY = ev.getY();
                        activePointerId = ev.getPointerId(0);
                        touchMode = TouchMode.DRAG;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (ViewMode.NORMAL == viewMode) {
                        // For example zoomStart 1 and currentZoom 1.2 give a ratio of 1.2, above
                        // 1.05, so the running animation is stopped.
                        zoomRatio = currentZoom / zoomStart;
                        // Once the finger has clearly moved or zoomed, stopAnimation resets the
                        // compositor and cancels any pending dump, so a delayed dump cannot land
                        // in the middle of the gesture.
                        if (offsetX > dragThreshold || offsetX < -dragThreshold
                                || offsetY > dragThreshold
                                || offsetY < -dragThreshold
                                || zoomRatio > zoomThreshold
                                || zoomRatio < 2 - zoomThreshold) {
                            stopAnimation();
                        }
                        if (touchMode == TouchMode.DRAG) {
                            // Panning follows a single finger only; while two are down, MOVE only
                            // zooms.
                            if (1 == ev.getPointerCount()) {
                                int pointerIndex = ev
                                        .findPointerIndex(activePointerId);
                                final float x = ev.getX(pointerIndex);
                                final float y = ev.getY(pointerIndex);
                                // Deltas are taken from the previous event, not from the
                                // touch-down point; for example lastX 100 and x 112 translate by
                                // 12 and add 12 to offsetX.
                                final float xOffset = x - lastX;
                                final float yOffset = y - lastY;
                                offsetX += xOffset;
                                offsetY += yOffset;
                                compositor.transform(1, 0, xOffset, yOffset, 1);
                                requestRender();
                                lastX = x;
                                lastY = y;
                            }
                        } else if (touchMode == TouchMode.ZOOM
                                && scaleDetector.isInProgress()) {
                            // Zoom transforms are applied only while currentZoom is at most 4.
                            if (currentZoom <= 4) {
                                compositor.transform(2,
                                        0, pivot_x, pivot_y, zoomScale);
                                requestRender();
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    touchMode = TouchMode.NONE;
                    activePointerId = -1;
                    // Element 0 of the matrix is compared with 1 as the current scale: above 1 the
                    // next/previous buttons are updated with true, exactly 1 with false, and below
                    // 1 they are left as they are.
                    if(compositor.matrix[0] > 1){
                        imageManager.updateNextPrevImageButtonsVisiblity(true);
                    }else if(compositor.matrix[0]==1){
                        imageManager.updateNextPrevImageButtonsVisiblity(false);
                    }
                    // A set skipUp consumes this one release: the flag is cleared and no flip,
                    // slide-back or dump follows.
                    if (skipUp) {
                        skipUp = false;
                        break;
                    }
                    if (ViewMode.NORMAL == viewMode) {
                        canMove = true;
                        zoomRatio = currentZoom / zoomStart;
                        // At scale 1 a release either finishes a pinch with a dump, flips to
                        // another image on a long swipe, or slides a short swipe back in place.
                        if (compositor.matrix[0] == 1) {
                            if (zoomRatio > zoomThreshold
                                    || zoomRatio < 2 - zoomThreshold) {
                                Log2.logAtLevel(LOG_TAG, "inside action_up1", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                                handler.postDelayed(dumpFrameRunnable, 500);
                            }else{
                                // A positive offset means the finger moved right, which shows the
                                // previous image through leftRunnable; a leftward drag beyond the
                                // same fifth of the width shows the next one.
                                if(offsetX > displayWidth/5){
                                    Log2.logAtLevel(LOG_TAG, "inside action_up2", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                                    clearAllPointers();
                                    handler.post(leftRunnable);
                                }else if(offsetX < -displayWidth/5){
                                    Log2.logAtLevel(LOG_TAG, "inside action_up3", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                                    clearAllPointers();
                                    handler.post(rightRunnable);
                                }else{
                                    // The slide-back loops run synchronously in this call, and
                                    // viewMode stays TRANSITION until they and the commit finish;
                                    // for example offsetX 40 slides matrix[12] back down to 0 in
                                    // 0.05 steps.
                                    viewMode = ViewMode.TRANSITION;
                                    if(offsetX >= flipThreshold){
                                        slideInRight(0);
                                    }else if(offsetX < -flipThreshold){
                                        slideInLeft(0);
                                    }
                                    compositor.commit();
                                    requestRender();
                                    viewMode = ViewMode.NORMAL;
                                }
                            }
                        } else {
                            // When zoomed in, the frame is only re-dumped after a real pan or
                            // pinch; a tap leaves the pending state alone.
                            if (offsetX > dragThreshold
                                    || offsetX < -dragThreshold
                                    || offsetY > dragThreshold
                                    || offsetY < -dragThreshold
                                    || zoomRatio > zoomThreshold
                                    || zoomRatio < 2 - zoomThreshold) {

                                clearAllPointers();
                                handler.postDelayed(dumpFrameRunnable, 500);
                            }
                        }
                    } else if (ViewMode.SLIDESHOW == viewMode) {
                        pointerUtils.setShowPointer(false);
                        viewMode = ViewMode.NORMAL;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (ViewMode.NORMAL == viewMode) {
                        // A second finger starts a pinch from the compositor's current scale and
                        // restarts the offsets.
                        currentZoom = compositor.matrix[0];
                        offsetX = 0;
                        offsetY = 0;
                        touchMode = TouchMode.ZOOM;
                        // Outside NORMAL there is no break, so control falls into the POINTER_UP
                        // case, whose own NORMAL check then does nothing.
                        break;
                    }
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    if (ViewMode.NORMAL == viewMode) {
                        canMove = true;
                        touchMode = TouchMode.DRAG;
                        offsetX = 0;
                        offsetY = 0;
                        // Extracts the index of the finger that went up from the action's index
                        // bits.
                        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        final int pointerId = ev.getPointerId(pointerIndex);
                        // If the lifted finger was the one being tracked, tracking moves to the
                        // other of the first two pointers and lastX/lastY jump to it, so the next
                        // MOVE delta does not include the distance between fingers.
                        if (pointerId == activePointerId) {
                            final int newPointerIndex = pointerIndex == 0 ? 1
                                    : 0;
                            lastX = ev.getX(newPointerIndex);
                            lastY = ev.getY(newPointerIndex);
                            activePointerId = ev.getPointerId(newPointerIndex);
                        } else {
                            final int tempPointerIndex = ev
                                    .findPointerIndex(activePointerId);
                            lastX = ev.getX(tempPointerIndex);
                            lastY = ev.getY(tempPointerIndex);
                        }
                        break;
                    }
                }
            }
            return true;
        }else{
            return super.onTouchEvent(ev);
        }
    }
    public boolean isPointerShown(){
        return pointerShown;
    }
    public int getSelfPointerColor(){
        return pointerUtils.getSelfPointerColor();
    }
    public void setPointerShown(boolean shown, Context context){
        // Showing the pointer only clears existing pointers; hiding it draws a pointer at the
        // centre of the default display, for example at 540, 960 on a 1080 by 1920 display.
        if(shown){
            clearAllPointers();
        }
        else{
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            float height = size.y;
            float width = size.x;
            pointerUtils.drawPointer(width / 2, height / 2);
        }
        // The flag is stored after the pointer work whichever branch ran.
        pointerShown = shown;
    }
    public ViewMode getViewMode(){
        return viewMode;
    }
    public void setActionOnTouch(boolean shouldAct){
        touchEnabled = shouldAct;
    }
    public boolean resetViewMode(){
        viewMode = ViewMode.NORMAL;
        return true;
    }
    /** The overlay drawn in onDraw is redrawn for the image orientation of the new lighting. */
    public void updateLightingDebugPanelOrientation(){
        invalidate();
    }
    /** Renders a frame with the lighting that ImageManager.generateLighting built. */
    public void updateLightingInfo(){
        requestRender();
    }
    /**
     * Hands the channel setup data to the pointer helper.
     */
    public void initChannelData(DrawInitData drawInitData){
        pointerUtils.initChannelRelatedData(drawInitData);
    }
    public void clearAllPointers(){
        Log2.logAtLevel(LOG_TAG, "entered clearAllPointers", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        // Only sets a flag on PointerUtils; the pointers disappear when it next draws.
        pointerUtils.setClearAllPointers(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Log2.logAtLevel(LOG_TAG, "entered ondraw", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        pointerUtils.doDraw(canvas);
    }
    Runnable stopThreadRunnable = new Runnable() {
        // Posted by stopRenderThread, so myLooper here is the render thread's Looper.
        @SuppressLint("NewApi")
        public void run() {
            Looper.myLooper().quitSafely();
        }
    };
    /**
     * Posted with a 500 ms delay by schedulePointerUpdate.
     */
    DisplayedRunnable pointerRunnable = new DisplayedRunnable(this);
    /**
     * Runs on the render thread: slides the current frame right until matrix[12] reaches 2.1
     * (about 42 steps of 5 ms from 0), loads the previous image, plays the bounce and schedules a
     * dump 500 ms later.
     */
    Runnable leftRunnable = new Runnable() {
        public void run() {
            Log2.logAtLevel(LOG_TAG, "inside leftToRightImageChangeRunnable",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            offsetX = 0;
            offsetY = 0;
            viewMode = ViewMode.TRANSITION;
            slideInLeft(2.1f);
            imageManager.displayPreviousImage(0);
            bounceZoom();
            viewMode = ViewMode.NORMAL;
            handler.postDelayed(dumpFrameRunnable, 500);
            ImageShareBaseActivity.logImagesViewed(2);
        }
    };
    /**
     * Mirror of leftRunnable: slides left to -2.1, loads the next image, bounces and schedules a
     * dump.
     */
    Runnable rightRunnable = new Runnable() {
        public void run() {
            Log2.logAtLevel(LOG_TAG, "inside rightToLeftImageChangeRunnable",
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            offsetX = 0;
            offsetY = 0;
            viewMode = ViewMode.TRANSITION;
            slideInRight(-2.1f);
            imageManager.displayNextImage(0);
            bounceZoom();
            viewMode = ViewMode.NORMAL;
            handler.postDelayed(dumpFrameRunnable, 500);
            ImageShareBaseActivity.logImagesViewed(2);
        }
    };
    /**
     * Pixel distance the tracked finger has moved since the gesture or the last finger change;
     * touch code and the image-change runnables both reset it.
     */
    float offsetX = 0, offsetY = 0;
    /**
     * Dumps the compositor's frame and renders it; image position info is sent only when the scale
     * is exactly 1.
     */
    Runnable dumpFrameRunnable = new Runnable() {
        public void run() {
            Log2.logAtLevel(LOG_TAG, "dumping the frame", LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            compositor.dumpFrame();
            requestRender();
            if(compositor.matrix[0] == 1){
                imageManager.sendImagePositionInfo();
            }
        }
    };
    /**
     * Plays a short zoom bounce on the calling thread: after stopAnimation and commit, setScale
     * counts down from 1.3 while the compositor's scale field counts up from 0.5, both in 0.05
     * steps, for roughly six renders 15 ms apart. Afterward finish is called and the scale field
     * goes back to 1. The local currentZoom hides the field of the same name, so the view's zoom
     * state is untouched; it always returns true.
     */
    public boolean bounceZoom(){
        int startZoom = 50;
        int endZoom = 130;
        float currentZoom = startZoom/100f;
        float endZoomF = endZoom/100f;
        float scale = 1;
        stopAnimation();
        compositor.commit();
        compositor.scale = currentZoom;
        compositor.transform(1, 0, 0, 0, 1);
        scale=currentZoom;
        currentZoom=endZoomF;
        while(currentZoom>1){
            compositor.setScale(currentZoom);
            compositor.scale = scale;
            requestRender();
            try {
                Thread.sleep(flashSleepMs);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            currentZoom-=0.05f;
            scale+=0.05f;
        }
        compositor.finish();
        compositor.scale = 1;
        requestRender();
        return true;
    }
    /**
     * Renders and then moves matrix[12] by +0.05 until it reaches point, sleeping between steps on
     * the calling thread; if matrix[12] is already at or past point after the reset, nothing is
     * rendered. It always returns true.
     */
    public boolean slideInLeft(float point){
        stopAnimation();
        while(compositor.matrix[12]<point){
            requestRender();
            try {
                Thread.sleep(zoomSleepMs);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            compositor.transform(3,0,0.05f,0,1);
        }
        return true;
    }
    /**
     * Same loop as slideInLeft in the negative direction, stopping once matrix[12] is at or below
     * point.
     */
    public boolean slideInRight(float point){
        stopAnimation();
        while(compositor.matrix[12]>point){
            requestRender();
            try {
                Thread.sleep(zoomSleepMs);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            compositor.transform(3,0,-0.05f,0,1);
        }
        return true;
    }
    @Override
    public void redrawPointers(){
        invalidate();
    }
    public void setActiveViewId(){
        pointerUtils.setActiveViewId(0);
    }
    public void deactivatePointer(){
        pointerUtils.resetActiveViewId(0);
    }
    @Override
    public int getWidthOfView(){
        return this.getWidth();
    }
    @Override
    public int getHeightOfView(){
        return this.getHeight();
    }
    /**
     * Resets the compositor and cancels a pending dump; it uses handler, so the render thread must
     * already be running.
     */
    public void stopAnimation(){
        compositor.reset();
        handler.removeCallbacks(dumpFrameRunnable);
    }
    /**
     * Debounces pointer updates: each call cancels the pending dump and pointer update and
     * restarts the 500 ms delay, so only the last of several quick calls runs.
     */
    public void schedulePointerUpdate(boolean displayed){
        handler.removeCallbacks(dumpFrameRunnable);
        handler.removeCallbacks(pointerRunnable);
        pointerRunnable.setDisplayed(displayed);
        handler.postDelayed(pointerRunnable, 500);
    }
}
