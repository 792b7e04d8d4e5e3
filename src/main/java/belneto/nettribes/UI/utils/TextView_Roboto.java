package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import belneto.nettribes.uicontroller.NApplication;

/**
 * TextView whose typeface is always replaced with the application's regular Roboto font, whichever
 * constructor inflates it.
 */
public class TextView_Roboto extends TextView {

    public TextView_Roboto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    public TextView_Roboto(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextView_Roboto(Context context) {
        super(context);
        applyTypeface();
    }

    public void applyTypeface() {
        Typeface type = null;
        NApplication application = (NApplication) getContext().getApplicationContext();
        type = application.getRegularFont();
        setTypeface(type);
    }
}
