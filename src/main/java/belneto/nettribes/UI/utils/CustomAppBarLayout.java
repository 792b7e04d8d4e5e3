/*
 * Registers itself as its own offset listener, so that every offset change sorts the bar into
 * EXPANDED, COLLAPSED or IDLE, and getState reports the latest result.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * AppBarLayout that keeps track of whether it is fully expanded, fully collapsed, or between the
 * two, for the FAB behaviours.
 */
public class CustomAppBarLayout extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    /**
     * IDLE until the first offset is reported.
     */
    private CollapseState state = CollapseState.IDLE;

    public CustomAppBarLayout(Context context) {
        this(context, null);
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            state = CollapseState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            state = CollapseState.COLLAPSED;
        } else {
            state = CollapseState.IDLE;
        }
    }

    public CollapseState getState() {
        return state;
    }
}
