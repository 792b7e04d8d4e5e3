/*
 * Holds a picture in an ImageView drawn only with MATRIX: the chosen scale type sets baseMatrix
 * once per picture or view size, and every user gesture edits suppMatrix. The gesture callbacks
 * and double tap change suppMatrix, checkMatrixBounds shifts it so the picture stays in view, and
 * the product of the two is set as the image matrix. checkMatrixBounds also records which
 * horizontal edge the picture touches, and onDrag uses that to let a parent pager take the swipe.
 * A fling runs as a runnable that posts itself each frame until the scroller stops or a new touch
 * cancels it.
 */
package belneto.nettribes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * An ImageView that zooms (pinch, double tap), pans and flings its picture. The picture is
 * first fitted with the chosen scale type (base matrix); the user's zoom and pan are kept in a
 * second matrix applied on top of it. Touches go to the {@link GestureHandler} for drag, fling
 * and pinch, and to a GestureDetector for taps.
 */
public class PhotoView extends ImageView implements OnGestureListener {

    /**
     * Limits on suppMatrix's scale, so they are relative to the fitted picture: 1.0 is the fitted
     * size and 3.0 three times it.
     */
    static final float DEFAULT_MAX_SCALE = 3.0f;
    static final float DEFAULT_MID_SCALE = 1.75f;
    static final float DEFAULT_MIN_SCALE = 1.0f;

    /**
     * Which horizontal edges of the picture touch the view's edges, set by checkMatrixBounds and
     * read in onDrag.
     */
    static final int EDGE_NONE = -1;
    static final int EDGE_LEFT = 0;
    static final int EDGE_RIGHT = 1;
    static final int EDGE_BOTH = 2;

    /**
     * The fit from the scale type, replaced only by update.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Scratch result of baseMatrix followed by suppMatrix, reused on every call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * The user's zoom and pan on top of the fit; update resets it to identity.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused by every getDisplayRect call, so a rectangle that is kept must be copied first.
     */
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    private GestureHandler scaleDragHandler;
    private GestureDetector gestureDetector;

    private OnPhotoTapListener photoTapListener;
    private MatrixChangeListener matrixChangeListener;

    private ScaleType scaleType;
    private int scrollEdge = EDGE_BOTH;
    private FlingRunnable currentFlingRunnable;
    private boolean zoomable = true;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        // A scale type from the layout may already have been stored by setScaleType while the
        // ImageView constructor ran; the field has no initializer to clear it, so it is kept, and
        // FIT_CENTER is used only when none was given.
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        // This view receives the handler's onDrag, onFling and onScale callbacks.
        scaleDragHandler = GestureHandler.create(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    if (rect != null && rect.contains(e.getX(), e.getY())) {
                        // Gives the tap as a fraction of the picture: a picture at left 100 and
                        // width 400 tapped at x 300 gives 0.5.
                        float xResult = (e.getX() - rect.left) / rect.width();
                        float yResult = (e.getY() - rect.top) / rect.height();
                        photoTapListener.onPhotoTap(PhotoView.this, xResult, yResult);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap steps min -> mid -> max -> min.
                float scale = getScale();
                float x = e.getX();
                float y = e.getY();
                // A pinch can leave an in-between scale: 2.0 goes up to 3.0, 1.2 to 1.75.
                if (scale < DEFAULT_MID_SCALE) {
                    setScale(DEFAULT_MID_SCALE, x, y);
                } else if (scale < DEFAULT_MAX_SCALE) {
                    setScale(DEFAULT_MAX_SCALE, x, y);
                } else {
                    setScale(DEFAULT_MIN_SCALE, x, y);
                }
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(MatrixChangeListener listener) {
        matrixChangeListener = listener;
    }

    /**
     * Sets the ImageView's own scale type, bypassing the fitting done here.
     */
    public void setSuperScaleType(ScaleType scaleType) {
        // Neither stores the fit type nor refits, so the zoom matrices are left as they are.
        super.setScaleType(scaleType);
    }

    /**
     * The scale type used to fit the picture before the user's zoom; the view itself always
     * draws with MATRIX.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is passed straight to the ImageView and not stored, so the fit type stays as it
        // was.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
            return;
        }
        this.scaleType = scaleType;
        // Refits the picture with the new type and drops the user's zoom.
        update();
    }

    @Override
    public ScaleType getScaleType() {
        // Returns the fit type, not the MATRIX type the ImageView actually draws with.
        return scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new picture is refitted and starts unzoomed.
        update();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        update();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        update();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Refits only when layout actually changed the view's frame; before the first layout the
        // view size is zero.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            update();
        }
        return changed;
    }

    /**
     * The bounds of the displayed picture in view coordinates, or null when there is no picture.
     */
    public RectF getDisplayRect() {
        // Corrects suppMatrix first, so a call can move the picture back into bounds.
        checkMatrixBounds();
        return getDisplayRect(getDisplayMatrix());
    }

    /**
     * The view's bounds mapped back into the picture's own coordinates: the part of the picture
     * that is visible.
     */
    public RectF getInvertedDisplayRect() {
        Matrix inverse = new Matrix();
        // Example: a display matrix with scale 2 and translation (-100, -50) on a 400x300 view
        // gives the picture area (50, 25) to (250, 175). If the matrix cannot be inverted, inverse
        // stays the identity.
        getDisplayMatrix().invert(inverse);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(rect);
        return rect;
    }

    /**
     * Turns pinch, drag and double-tap zoom on or off; turning it off shows the picture unzoomed.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        if (!zoomable) {
            // Back to the plain fit, with bounds applied.
            suppMatrix.reset();
            checkAndDisplayMatrix();
        }
    }

    public float getScale() {
        // Reads only the x scale of suppMatrix, so the value is relative to the fit and assumes no
        // rotation or skew.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the given scale (clamped to the min and max scales) around the focal point.
     */
    public void setScale(float scale, float focalX, float focalY) {
        if (scale < DEFAULT_MIN_SCALE) {
            scale = DEFAULT_MIN_SCALE;
        } else if (scale > DEFAULT_MAX_SCALE) {
            scale = DEFAULT_MAX_SCALE;
        }
        // Scales by the ratio so the result lands on the target: from 1.75 to 3.0 the factor is
        // about 1.714, and postScale keeps the focal point where it is on screen.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, focalX, focalY);
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without zoom, while disabled or with no picture, the view behaves as a plain ImageView.
        if (!zoomable || !isEnabled() || getDrawable() == null) {
            return super.onTouchEvent(ev);
        }
        ViewParent parent = getParent();
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Keep the parent (a pager) from taking the gesture while it is ours.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zoomed out below the minimum: go back to it.
                if (getScale() < DEFAULT_MIN_SCALE) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        setScale(DEFAULT_MIN_SCALE, rect.centerX(), rect.centerY());
                    }
                }
                break;
        }
        boolean handled = gestureDetector.onTouchEvent(ev);
        // The compound assignment always evaluates the second handler, so it sees every event even
        // when the tap detector used it.
        handled |= scaleDragHandler.onTouchEvent(ev);
        return handled;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the scale callback moves the picture, so drags are ignored.
        if (scaleDragHandler.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();

        // At an edge the parent may take the swipe (turn the page).
        ViewParent parent = getParent();
        if (parent != null && !scaleDragHandler.isScaling()) {
            // Example: with the left edge reached (EDGE_LEFT) a finger moving right by 1 px or
            // more lets the parent intercept; with EDGE_NONE the parent stays locked out.
            if (scrollEdge == EDGE_BOTH
                    || (scrollEdge == EDGE_LEFT && dx >= 1f)
                    || (scrollEdge == EDGE_RIGHT && dx <= -1f)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        currentFlingRunnable = new FlingRunnable(getContext());
        // The view's size sets how far the picture can scroll.
        currentFlingRunnable.fling(getWidth(), getHeight(), (int) velocityX, (int) velocityY);
        post(currentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // Zooming in stops once the scale reaches the maximum; zooming out is always allowed, even
        // below the minimum.
        if (getScale() < DEFAULT_MAX_SCALE || scaleFactor < 1f) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void cancelFling() {
        if (currentFlingRunnable != null) {
            currentFlingRunnable.cancelFling();
            currentFlingRunnable = null;
        }
    }

    private Matrix getDisplayMatrix() {
        drawMatrix.set(baseMatrix);
        // Post-concatenation applies suppMatrix after the fit, so its translations and focal
        // points are in view pixels.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = getDrawable();
        if (d != null) {
            displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(displayRect);
            return displayRect;
        }
        return null;
    }

    private void checkAndDisplayMatrix() {
        // Bounds are corrected before the matrix is applied, so an out-of-place picture is never
        // drawn.
        checkMatrixBounds();
        setDisplayMatrix(getDisplayMatrix());
    }

    private void setDisplayMatrix(Matrix matrix) {
        setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                // The listener receives the shared displayRect, which the next call overwrites.
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /**
     * Keeps the picture inside the view: centred along an axis where it is smaller than the view,
     * edge to edge where it is larger.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect(getDisplayMatrix());
        if (rect == null) {
            return;
        }
        final float height = rect.height(), width = rect.width();
        float deltaX = 0, deltaY = 0;

        final int viewHeight = getHeight();
        // Smaller than the view: placed by scale type. Example: view height 800, picture height
        // 400 at top 100, FIT_CENTER gives deltaY = (800 - 400) / 2 - 100 = 100, moving the top to
        // 200.
        if (height <= viewHeight) {
            switch (scaleType) {
                case FIT_START:
                    deltaY = -rect.top;
                    break;
                case FIT_END:
                    deltaY = viewHeight - height - rect.top;
                    break;
                default:
                    deltaY = (viewHeight - height) / 2 - rect.top;
                    break;
            }
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        final int viewWidth = getWidth();
        if (width <= viewWidth) {
            switch (scaleType) {
                case FIT_START:
                    deltaX = -rect.left;
                    break;
                case FIT_END:
                    deltaX = viewWidth - width - rect.left;
                    break;
                default:
                    deltaX = (viewWidth - width) / 2 - rect.left;
                    break;
            }
            // The whole width is visible, so swipes either way may go to the parent.
            scrollEdge = EDGE_BOTH;
        } else if (rect.left > 0) {
            scrollEdge = EDGE_LEFT;
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
            scrollEdge = EDGE_RIGHT;
        } else {
            // Neither edge is reached, so the parent gets no swipes.
            scrollEdge = EDGE_NONE;
        }

        // The correction goes into suppMatrix; the fit in baseMatrix is never changed here.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Fits a new picture or a new view size with the scale type and drops the user's zoom.
     */
    private void update() {
        if (suppMatrix == null) {
            // Called from the ImageView constructor, before the fields are set.
            return;
        }
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // Before layout the size is zero, so the fit scale is zero; setFrame refits once the real
        // size is known.
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final int drawableWidth = d.getIntrinsicWidth();
        final int drawableHeight = d.getIntrinsicHeight();

        baseMatrix.reset();
        final float widthScale = viewWidth / drawableWidth;
        final float heightScale = viewHeight / drawableHeight;

        if (scaleType == ScaleType.CENTER) {
            // CENTER only centres the picture, at its own size.
            baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
        } else if (scaleType == ScaleType.CENTER_CROP) {
            // Example: a 1000x500 view and a 500x500 picture give scales 2 and 1; the larger one,
            // 2, fills the view, and the 1000x1000 picture is shifted up by 250.
            float scale = Math.max(widthScale, heightScale);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
                    (viewHeight - drawableHeight * scale) / 2F);
        } else if (scaleType == ScaleType.CENTER_INSIDE) {
            // Never enlarges: a picture smaller than the view keeps scale 1.
            float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2F,
                    (viewHeight - drawableHeight * scale) / 2F);
        } else {
            RectF tempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
            RectF tempDst = new RectF(0, 0, viewWidth, viewHeight);
            switch (scaleType) {
                case FIT_START:
                    baseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    baseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    baseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    baseMatrix.setRectToRect(tempSrc, tempDst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        // Any earlier zoom is dropped with each refit.
        suppMatrix.reset();
        setDisplayMatrix(getDisplayMatrix());
        checkMatrixBounds();
    }

    /**
     * Moves the picture frame by frame while a fling runs.
     */
    private class FlingRunnable implements Runnable {

        private final FlingScroller scroller;
        /**
         * Last scroller position, used to turn each frame into a relative move.
         */
        private int currentX, currentY;

        FlingRunnable(Context context) {
            scroller = FlingScroller.create(context);
        }

        void cancelFling() {
            scroller.setFinished(true);
        }

        void fling(int viewWidth, int viewHeight, int velocityX, int velocityY) {
            final RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroll positions are the negated left and top. Example: left -200 gives startX 200;
            // a width of 1400 in a 1000-wide view gives maxX 400.
            final int startX = Math.round(-rect.left);
            final int minX, maxX, minY, maxY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            } else {
                // When the picture fits the axis, the range collapses to the start position and
                // that axis does not move.
                minX = maxX = startX;
            }
            final int startY = Math.round(-rect.top);
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            } else {
                minY = maxY = startY;
            }
            currentX = startX;
            currentY = startY;
            // Skipped only when both start positions equal their maxima, for example when the
            // picture fits the view on both axes.
            if (startX != maxX || startY != maxY) {
                scroller.startFling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            if (scroller.advance()) {
                final int newX = scroller.currentX();
                final int newY = scroller.currentY();
                // A growing scroll position means the picture moves left, so the shift is old
                // minus new: from 200 to 230 the picture moves by -30.
                suppMatrix.postTranslate(currentX - newX, currentY - newY);
                // Bounds are not checked per frame; the scroller's limits keep the picture in
                // range.
                setDisplayMatrix(getDisplayMatrix());
                currentX = newX;
                currentY = newY;
                // Posts itself again for the next frame while advance() returns true.
                PostCompat.postOnAnimation(PhotoView.this, this);
            }
        }
    }
}
