package belneto.nettribes.framecompositor;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

/**
 * GL renderer of the picture being shared: draws the latest composed picture as a textured quad
 * through a 4x4 column-major transform (matrix[0] is the zoom, matrix[12] and matrix[13] the
 * shift, in GL units where the view is 2 wide), and on request reads the drawn frame back and
 * hands it to its ImageExtractor, which sends it to the tribe.
 *
 * transform(type, ...) as FrameCompositorView calls it: 1 shifts by a pixel offset, 2 zooms by a
 * factor around a pixel point, 3 shifts by GL units. The zoom never goes below 1.
 */
public class FrameCompositor implements GLSurfaceView.Renderer {

    static String LOG_TAG = "C57LOGModule10FrameCompositor";

    private static final String VERTEX_SHADER =
            "uniform mat4 uMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = uMatrix * aPosition;\n"
            + "  vTexCoord = aTexCoord;\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform float uLevel;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(uTexture, vTexCoord);\n"
            + "  gl_FragColor = vec4(c.rgb * uLevel, 1.0);\n"
            + "}\n";

    /**
     * v is 0 at the top (y = 1), because texImage2D uploads the bitmap's first row as t = 0.
     */
    private static final float[] QUAD = {
            // x, y, u, v
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };

    /** The transform applied to the picture now. */
    public final float[] matrix = new float[16];
    /** Brightness of the drawn picture (the flash of bounceZoom runs it up to 1). */
    public volatile float scale = 1;

    private final float[] committed = new float[16];
    private final ImageExtractor extractor;
    private final int outputFormat;
    private final int outputDataType;

    private final FloatBuffer quad;
    private int program;
    private int textureId;
    private int viewWidth;
    private int viewHeight;

    private Bitmap pendingBitmap;
    private boolean dumpRequested;

    FrameCompositor(ImageExtractor extractor, int outputFormat, int outputDataType) {
        this.extractor = extractor;
        this.outputFormat = outputFormat;
        this.outputDataType = outputDataType;
        Matrix.setIdentityM(matrix, 0);
        Matrix.setIdentityM(committed, 0);
        // glVertexAttribPointer needs a direct buffer in native order. 16 floats at 4 bytes each
        // make 64 bytes.
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /**
     * Applies one step of a gesture or animation to the transform.
     */
    public synchronized void transform(int type, int channel, float x, float y, float factor) {
        // A unit stays 0 until a view size is known. Pixel shifts then do nothing, and a zoom
        // pivots on the top-left corner (-1, 1).
        float unitX = viewWidth > 0 ? 2f / viewWidth : 0;
        float unitY = viewHeight > 0 ? 2f / viewHeight : 0;
        switch (type) {
            case 1:
                // Screen y grows downwards, GL y upwards.
                matrix[12] += x * unitX;
                matrix[13] -= y * unitY;
                break;
            case 2: {
                float zoom = matrix[0] * factor;
                // A step that would take the zoom below 1 ends at exactly 1. For example, zoom 1.5
                // with factor 0.5 gets factor 1/1.5 instead.
                if (zoom < 1) {
                    factor = 1 / matrix[0];
                }
                // Converts a pixel to GL units. On a 1080 px wide view, x = 540 gives 540 * 2/1080
                // - 1 = 0, the centre.
                float px = x * unitX - 1;
                float py = 1 - y * unitY;
                // Scale about the pivot: p' = pivot + factor * (p - pivot).
                matrix[0] *= factor;
                matrix[5] *= factor;
                matrix[12] = px + factor * (matrix[12] - px);
                matrix[13] = py + factor * (matrix[13] - py);
                break;
            }
            case 3:
                matrix[12] += x;
                matrix[13] += y;
                break;
            default:
                Log2.logAtLevel(LOG_TAG, "unknown transform " + type, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                break;
        }
    }

    /**
     * Sets the zoom about the centre of the view, dropping any shift.
     */
    public synchronized void setScale(float zoom) {
        // Unlike transform, no lower bound is applied to the zoom here.
        Matrix.setIdentityM(matrix, 0);
        matrix[0] = zoom;
        matrix[5] = zoom;
    }

    /**
     * The size of the view the frames are drawn in, known before the surface reports it.
     */
    public synchronized void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /** Keeps the present transform as the settled one. */
    public synchronized void commit() {
        System.arraycopy(matrix, 0, committed, 0, 16);
    }

    /** Ends an animation with the whole picture shown, unzoomed and unshifted. */
    public synchronized void finish() {
        Matrix.setIdentityM(matrix, 0);
        commit();
    }

    /** Stops a running effect: full brightness, no frame dump pending. */
    public synchronized void reset() {
        scale = 1;
        dumpRequested = false;
    }

    /** The whole picture again, for a newly composed one. */
    synchronized void resetDisplay() {
        // The brightness goes back to full as well, unlike finish().
        Matrix.setIdentityM(matrix, 0);
        commit();
        scale = 1;
    }

    /** Reads the next drawn frame back and hands it to the extractor. */
    public synchronized void dumpFrame() {
        dumpRequested = true;
    }

    /** The picture to draw from the next frame on. */
    synchronized void setImage(Bitmap bitmap) {
        pendingBitmap = bitmap;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new GL context has lost the old program and texture, so both are made again here.
        // Until setImage hands over a new bitmap, the texture is empty.
        program = createProgram();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The surface's own size replaces any size given to setViewSize.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The shared state is copied under the lock so one frame draws a consistent transform
        // while other threads keep changing it.
        float[] drawMatrix = new float[16];
        float level;
        Bitmap bitmap;
        boolean dump;
        synchronized (this) {
            System.arraycopy(matrix, 0, drawMatrix, 0, 16);
            level = scale;
            bitmap = pendingBitmap;
            // Taking the bitmap clears it, so each picture is uploaded once and later frames reuse
            // the texture.
            pendingBitmap = null;
            dump = dumpRequested;
            // One frame serves a dump request, even if that frame cannot be read back.
            dumpRequested = false;
        }
        // A recycled bitmap is skipped, and the previous texture stays on screen.
        if (bitmap != null && !bitmap.isRecycled()) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        // The stride of 16 bytes is 4 floats per vertex: x, y, u, v. The texture coordinates start
        // at float 2.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMatrix"), 1, false, drawMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uLevel"), level);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // The frame just drawn is read before the buffer swap. A request made while the size is
        // still unknown is dropped.
        if (dump && viewWidth > 0 && viewHeight > 0) {
            // 2 bytes a pixel for the RGB565 read format the extractor asks for by default.
            int bytesPerPixel = outputDataType == GLES20.GL_UNSIGNED_BYTE ? 4 : 2;
            // At 720 x 1280 and 2 bytes a pixel this is 1,843,200 bytes, allocated anew for each
            // dump.
            ByteBuffer frame = ByteBuffer.allocateDirect(viewWidth * viewHeight * bytesPerPixel)
                    .order(ByteOrder.nativeOrder());
            // glReadPixels fills the rows from the bottom of the view upward.
            GLES20.glReadPixels(0, 0, viewWidth, viewHeight, outputFormat, outputDataType, frame);
            extractor.onFrameRead(frame, viewWidth, viewHeight);
        }
    }

    private int createProgram() {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int prog = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog, vertex);
        GLES20.glAttachShader(prog, fragment);
        GLES20.glLinkProgram(prog);
        return prog;
    }

    private int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
