package belneto.nettribes.framecompositor;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;

import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * Java side of the engine's frame extractor for an image tribe: composes the decoded picture into
 * the GL compositor and passes each dumped frame to the native engine, which sends it on the
 * tribe's channels. The native methods belong to the engine (see ImageManager's).
 */
public class ImageExtractor {

    static String LOG_TAG = "C57LOGModule10ImageExtractor";

    private final ImageManager imageManager;
    private final long nativeHandle;
    private final FrameCompositor frameCompositor;
    private GLSurfaceView currentGLView;
    private int openGLDisplayCount = 0;

    /**
     * @param channelCount channels the engine opens for this tribe
     * @param avSourceMode the manager's source (pictures or camera)
     * @param outputFormat GL format frames are read back in
     * @param outputDataType GL type frames are read back in
     * @param inputDataType GL type of the engine's input frames
     */
    public ImageExtractor(int channelCount, int avSourceMode, ImageManager imageManager,
                          int outputFormat, int outputDataType, int inputDataType) {
        this.imageManager = imageManager;
        // The engine handle is made before the compositor that will hand frames to it.
        nativeHandle = nativeInit(channelCount, avSourceMode, outputFormat, outputDataType, inputDataType);
        // The compositor draws on the device; the frames it reads back go to the engine's handle.
        frameCompositor = new FrameCompositor(this, outputFormat, outputDataType);
        // A zero handle is only logged. Later native calls still receive it.
        if (nativeHandle == 0) {
            Log2.logAtLevel(LOG_TAG, "engine gave no extractor handle", LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public FrameCompositor getFrameCompositor() {
        return frameCompositor;
    }

    public void setCurrentGLView(GLSurfaceView view) {
        currentGLView = view;
    }

    /** Picture drawn from the next frame on. */
    public void composeImage(Bitmap bitmap) {
        frameCompositor.setImage(bitmap);
    }

    /** A new picture is shown unzoomed. */
    public void resetDisplaySettings() {
        frameCompositor.resetDisplay();
    }

    public void requestRender() {
        if (currentGLView != null) {
            currentGLView.requestRender();
        }
    }

    /**
     * A new picture went on screen: its pointers are cleared and the frame is sent once it has
     * settled.
     */
    public void indicateNewFrame() {
        // Only a FrameCompositorView lets the picture settle first. Any other view, or no view,
        // dumps the next drawn frame.
        if (currentGLView instanceof FrameCompositorView) {
            ((FrameCompositorView) currentGLView).schedulePointerUpdate(true);
        } else {
            frameCompositor.dumpFrame();
        }
    }

    public void setAllChnlAttribs() {
        nativeSetAllChnlAttribs(nativeHandle);
    }

    public void openGLDisplayCreated() {
        // Counts up from 1 for each created display until resetOpenGLDisplaycount. The engine is
        // given the running count.
        openGLDisplayCount++;
        nativeOpenGLDisplayCreated(nativeHandle, openGLDisplayCount);
    }

    public void resetOpenGLDisplaycount() {
        openGLDisplayCount = 0;
    }

    public void setDisplayAttributes(int width, int height) {
        nativeSetDisplayAttributes(nativeHandle, width, height);
    }

    public int nativeDeInit() {
        // The view is dropped first, so requestRender does nothing once the engine is torn down.
        currentGLView = null;
        return nativeDeInit(nativeHandle);
    }

    /** A frame read back by the compositor, for the tribe. */
    void onFrameRead(ByteBuffer frame, int width, int height) {
        // Called from onDrawFrame, so this runs on the GL thread.
        nativeSendFrame(nativeHandle, frame, width, height);
    }

    private native long nativeInit(int channelCount, int avSourceMode, int outputFormat,
                                   int outputDataType, int inputDataType);

    private native int nativeDeInit(long handle);

    private native int nativeSetAllChnlAttribs(long handle);

    private native int nativeOpenGLDisplayCreated(long handle, int count);

    private native int nativeSetDisplayAttributes(long handle, int width, int height);

    private native int nativeSendFrame(long handle, ByteBuffer frame, int width, int height);
}
