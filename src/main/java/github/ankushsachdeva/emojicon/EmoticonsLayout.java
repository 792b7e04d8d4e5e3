/*
 * Watches its own width and, when a listener is set, reports a large width change through
 * OnConfigurationChangeListener. It sends 2 when the width grows and 1 when it shrinks, but only
 * when the change exceeds 20 dp.
 */
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class EmoticonsLayout extends RelativeLayout {

    OnConfigurationChangeListener changeListener;

    public void setConfigurationChangeListener(OnConfigurationChangeListener mListener) {
        changeListener = mListener;
    }

    Context context;
    public EmoticonsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public EmoticonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmoticonsLayout(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (changeListener != null) {
            // oldw is 0 on the first layout pass, so the first sizing never fires. At density 2.0
            // the threshold is 40 px, so going from 720 to 800 px differs by 80 and reports 2.
            if (oldw > 0 && oldw < w) {
                if (Math.abs(oldw - w) > toPixels(20)) {
                    changeListener.onConfigurationChange(2);
                }
            } else {
                if (oldw > 0 && oldw > w) {
                    if (Math.abs(oldw - w) > toPixels(20)) {
                        changeListener.onConfigurationChange(1);
                    }
                }
            }
        }
    }

    int toPixels(int dp) {
        Resources r = getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }
}
