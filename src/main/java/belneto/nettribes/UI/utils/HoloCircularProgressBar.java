/*
 * Draws a progress ring: a 4dp stroke of faint white fills the whole circle, and a blue arc of the
 * same width covers the clamped fraction. The ring is the largest circle that fits inside the
 * padding, centred in the view. setProgress stores the value and asks for a redraw, and onDraw
 * computes the bounds anew each time.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress indicator in the Holo style: a faint full ring with the progress drawn over it as
 * an arc clockwise from the top. Progress runs from 0 to 1.
 */
public class HoloCircularProgressBar extends View {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private final float strokeWidth;

    private float progress = 0.0f;

    public HoloCircularProgressBar(Context context) {
        this(context, null);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloCircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4dp, which is 8 px at density 2.0.
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(Color.argb(0x40, 0xff, 0xff, 0xff));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.parseColor("#33b5e5"));
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setProgress(float progress) {
        // For example, 1.3 becomes 1.0 and -0.2 becomes 0.0.
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float half = strokeWidth / 2;
        // The ring uses the smaller inner side and is centred along the longer one.
        final float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        final float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        final float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The bounds are inset by half the stroke, because a stroke is drawn centred on its path.
        // For a 100x80 view with no padding and an 8 px stroke: size 80, left 10, top 0, bounds
        // (14, 4, 86, 76).
        circleBounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(circleBounds, 0, 360, false, backgroundPaint);
        // Minus 90 degrees is the top. A progress of 0.25 sweeps 90 degrees clockwise, to three
        // o'clock.
        canvas.drawArc(circleBounds, -90, progress * 360, false, progressPaint);
    }
}
