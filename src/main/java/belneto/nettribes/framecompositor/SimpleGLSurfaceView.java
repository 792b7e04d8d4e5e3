/*
 * Opens an OpenGL ES 2 context on a 16-bit surface; when the GL thread creates the surface, the
 * driver is asked for its preferred pixel read-back format and type, both are logged, and both are
 * stored when neither is zero. The size and draw callbacks do nothing, and frames are drawn only
 * on request.
 */
package belneto.nettribes.framecompositor;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * A tiny GL view whose only work is to create a GL context once and record the device's
 * preferred read-back format and type ("OpenGLParameters": GLReadFormat, GLReadType), which
 * ImageManager hands to the ImageExtractor.
 */
public class SimpleGLSurfaceView extends GLSurfaceView {

    static String LOG_TAG = "C57LOGModule10SimpleGLSurfaceView";

    public SimpleGLSurfaceView(final Context context) {
        super(context);
        setEGLContextClientVersion(2);
        // Red 5, green 6, blue 5 bits with no alpha, depth or stencil, so the read format queried
        // below is the one reported for a surface of this kind.
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                int[] values = new int[2];
                GLES20.glGetIntegerv(GLES20.GL_IMPLEMENTATION_COLOR_READ_FORMAT, values, 0);
                GLES20.glGetIntegerv(GLES20.GL_IMPLEMENTATION_COLOR_READ_TYPE, values, 1);
                Log2.logAtLevel(LOG_TAG, "GL read format " + values[0] + " type " + values[1],
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                // If either query gives zero, nothing is written and any values stored earlier
                // stay.
                if (values[0] != 0 && values[1] != 0) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("OpenGLParameters",
                            Context.MODE_PRIVATE).edit();
                    editor.putInt("GLReadFormat", values[0]);
                    editor.putInt("GLReadType", values[1]);
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background.
                    editor.apply();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }
}
