/*
 * Span that sets an absolute text size and a typeface, both when measuring and when drawing.
 * Typefaces are cached by font name in a static LRU cache of 12 entries shared by all instances.
 * On a miss, the name Roboto-Regular.ttf (in any case) selects the application's regular font, and
 * any other name selects getAharoniFont.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;

import belneto.nettribes.uicontroller.NApplication;

public class TypefacedAbsolutesizeSpan extends AbsoluteSizeSpan {
    private Typeface typeface;
    private static LruCache<String, Typeface> typefaceCache = new LruCache<String, Typeface>(12);

    public TypefacedAbsolutesizeSpan(int size, Context context, String mCustomizedTextFont) {
        super(size);
        typeface = typefaceCache.get(mCustomizedTextFont);
        if (null == typeface) {
            if (mCustomizedTextFont.equalsIgnoreCase("Roboto-Regular.ttf")) {
                typeface = ((NApplication) context.getApplicationContext()).getRegularFont();
            } else {
                typeface = ((NApplication) context.getApplicationContext()).getAharoniFont();
            }
            typefaceCache.put(mCustomizedTextFont, typeface);
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setTypeface(typeface);
        // Subpixel positioning is added to the flags the paint already has, and measuring does the
        // same, so widths match drawing.
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        super.updateMeasureState(ds);
        ds.setTypeface(typeface);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    }
}
