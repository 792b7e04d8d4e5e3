package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square preview image in a collapsing toolbar. While the soft keyboard is up it gives up its
 * square height and measures to the height it is given, so the input stays in view.
 */
public class CollapsingTBSquareImage extends ImageView {

    private boolean keyboardVisible;

    public CollapsingTBSquareImage(Context context) {
        super(context);
    }

    public CollapsingTBSquareImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingTBSquareImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!keyboardVisible) {
            // The height is forced to the measured width, so 1080 px wide gives 1080 px tall.
            // While the keyboard is visible, the height from the parent stands.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        }
    }

    public void setKeyboardVisibility(boolean visible) {
        if (keyboardVisible != visible) {
            keyboardVisible = visible;
            // onMeasure reads the flag, so a new layout is requested only when the flag actually
            // changes.
            requestLayout();
        }
    }

    /**
     * Drops the shown image and frees its bitmap when the screen goes away.
     */
    public void release() {
        Drawable drawable = getDrawable();
        // The drawable is detached before its bitmap is recycled, so the view never draws a
        // recycled bitmap. Null or already recycled bitmaps are left alone.
        setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                bitmapDrawable.getBitmap().recycle();
            }
        }
    }
}
