/*
 * TextView whose every constructor applies the light Typeface held by the NApplication, so the
 * font is set whether the view is built in code or inflated from XML. The application context must
 * be an NApplication for the cast to succeed.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import belneto.nettribes.uicontroller.NApplication;

public class TextView_Roboto_Light extends TextView {
    public TextView_Roboto_Light(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    public TextView_Roboto_Light(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextView_Roboto_Light(Context context) {
        super(context);
        applyTypeface();
    }

    public void applyTypeface() {
        Typeface type = null;
        NApplication application = (NApplication) getContext().getApplicationContext();
        type = application.getLightFont();
        setTypeface(type);
    }
}
