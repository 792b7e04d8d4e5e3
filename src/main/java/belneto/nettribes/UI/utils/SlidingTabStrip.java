/*
 * Horizontal row of tab views that paints a colored bar under the selected tab and slides it
 * toward the next tab as the pager scrolls. Colors come from a custom IndicatorColorizer when one
 * is set. Otherwise they come from a DefaultTabColorizer seeded with a fixed indicator color and
 * the theme foreground at low alpha for dividers. setScrollPosition stores the position and
 * fractional offset and invalidates, and onDraw reads them to interpolate the bar's edges and
 * color.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import belneto.nettribes.contacts.contactsearch.UserProfileActivity;

class SlidingTabStrip extends LinearLayout {

    private static final int DEFAULT_SELECTED_INDICATOR_COLOR = Color.parseColor("#2d5a87");

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final float dividerHeight;
    private final Paint selectedIndicatorPaint;

    private final DefaultTabColorizer defaultColorizer;
    private IndicatorColorizer customColorizer;


    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; enabling it lets the indicator and the separators be
        // painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setIndicatorColors(DEFAULT_SELECTED_INDICATOR_COLOR);
        // Dividers default to the theme foreground color at alpha 0x20 out of 0xFF.
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor,
                (byte) 0x20));


        bottomBorderThickness = (int) (2 * density);

        // The indicator is 4 dp thick inside UserProfileActivity and 6 dp elsewhere, so density
        // 2.0 gives 8 px and 12 px.
        if (context instanceof UserProfileActivity){
            selectedIndicatorThickness = (int) (4 * density);
        } else {

            selectedIndicatorThickness = (int) (6 * density);
        }

        selectedIndicatorPaint = new Paint();

        dividerHeight = 0.5f;
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setStrokeWidth((int) (1 * density));
    }

    void setCustomTabColorizer(IndicatorColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Both color setters drop any custom colorizer, because onDraw prefers the custom one whenever
     * it is non-null.
     */
    void setSelectedIndicatorColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * position is the left page of the current scroll, and positionOffset is its fraction toward
     * the next page, from 0 up to below 1.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final int dividerHeightPx = 0;
        final IndicatorColorizer tabColorizer = customColorizer != null
                ? customColorizer
                : defaultColorizer;

        // Thick Colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index whenever the strip has children.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The bar interpolates only during a scroll toward an existing next tab; on the last
            // tab it stays put.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The color blends toward the next tab by selectionOffset; identical colors
                    // skip the blend.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // The edges move linearly: offset 0.25 from left 0 toward a next left of 200 gives
                // 50.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            // The bar sits flush with the bottom edge and is selectedIndicatorThickness pixels
            // tall.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height,getWidth(),height,selectedIndicatorPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // One separator follows each tab except the last, colored by that tab's divider color.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            bottomBorderPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, bottomBorderPaint);
        }
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is a weighted average truncated to int, and the result is fully opaque: red
        // 200 and red 100 at ratio 0.25 give 125.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

}
