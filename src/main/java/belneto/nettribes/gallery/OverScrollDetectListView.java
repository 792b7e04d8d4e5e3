package belneto.nettribes.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that tells its ScrollCallback when the user pulls past either end of the list: past
 * the top brings the tabs back, past the bottom hides them.
 */
public class OverScrollDetectListView extends ListView {

    private ScrollCallback scrollCallback;

    public OverScrollDetectListView(Context context) {
        super(context);
    }

    public OverScrollDetectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverScrollDetectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollCBIntf(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Called as the list scrolls past either end.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only a finger drag counts. A fling that runs into an end does not show or hide the tabs.
        if (isTouchEvent && scrollCallback != null) {
            // A negative deltaY is a pull down past the top; a positive one is a push up past the
            // bottom. Zero changes nothing.
            if (deltaY < 0) {
                scrollCallback.onTabShown();
            } else if (deltaY > 0) {
                scrollCallback.onTabHidden();
            }
        }
        // The parent still handles the over-scroll, so the list keeps its usual edge effect.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
