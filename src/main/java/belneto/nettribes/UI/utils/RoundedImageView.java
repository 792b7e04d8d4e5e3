package belneto.nettribes.UI.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image inside a circle (an oval for a view that is not square), for
 * profile pictures and avatars, with an optional ring (border) of a set width and colour.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float borderWidth = 0;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width of the ring in pixels; 0 draws none.
     */
    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(ColorStateList colors) {
        // A null list falls back to black, so onDraw never reads a null colour list.
        borderColor = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the ring picks up the colour for the new drawable state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is clipped to the oval inside the padding, so every drawable comes out round.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // Restoring to this save count drops the clip, leaving the canvas as it was handed in.
        canvas.restoreToCount(save);

        if (borderWidth > 0) {
            // The ring is drawn inside the oval's edge, over the image.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor()));
            // A stroke is centred on its path, so moving the path in by half the width keeps the
            // whole ring inside the oval. With width 4, the path moves 2 px in on each side.
            bounds.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawOval(bounds, borderPaint);
        }
    }
}
