/*
 * A TypefaceSpan that draws and measures its text with a given Typeface instead of a named family,
 * passing a fixed family to the superclass. Both the draw and measure passes go through
 * applyCustomTypeFace, so width and rendering agree.
 */
package belneto.nettribes.UI.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super("monospace");
        typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, typeface);
    }

    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        int oldStyle;
        Typeface old = paint.getTypeface();
        if (old == null) {
            // A paint without a typeface counts as normal style, 0.
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // The bits kept are styles the existing paint asks for that the new typeface lacks. For
        // example, an old style of BOLD_ITALIC (3) with a NORMAL (0) typeface gives 3, so both
        // bold and italic are faked. Old BOLD with a BOLD typeface gives 0, so nothing is faked.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // The negative skew slants glyphs to imitate italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }
}
