package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import belneto.nettribes.uicontroller.NApplication;

/**
 * TextView in the heaviest Roboto weight: the application's bold font, drawn bold.
 */
public class TextView_Roboto_Black extends TextView {

    public TextView_Roboto_Black(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    public TextView_Roboto_Black(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextView_Roboto_Black(Context context) {
        super(context);
        applyTypeface();
    }

    public void applyTypeface() {
        NApplication application = (NApplication) getContext().getApplicationContext();
        Typeface type = application.getBoldFont();
        setTypeface(type, Typeface.BOLD);
    }
}
