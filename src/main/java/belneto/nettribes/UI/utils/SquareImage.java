package belneto.nettribes.UI.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ImageView that is always as tall as it is wide, for grid cells. It can be checked: the checked
 * state comes from {@link CheckableImageView}.
 */
public class SquareImage extends CheckableImageView {

    public SquareImage(Context context) {
        super(context);
    }

    public SquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height follows the measured width.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
