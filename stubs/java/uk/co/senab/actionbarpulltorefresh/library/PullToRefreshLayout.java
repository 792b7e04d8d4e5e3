// Stand-in for ActionBar-PullToRefresh's PullToRefreshLayout (uk.co.senab.actionbarpulltorefresh
// .library; Chris Banes' library, which no registry serves in this form): a FrameLayout that, when a
// pullable child is at its top and the user drags it down far enough (a quarter of the layout's
// height), shows a progress bar at its top and calls the refresh listener until setRefreshComplete().
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * Starts a refresh when a drag that began on a visible child scrolled to its top is released at
 * least a quarter of the layout's height below where it began. This stub shows only a plain
 * indeterminate progress bar at the top of the layout, while the library draws its own header view
 * over the action bar.
 */
public class PullToRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private ProgressBar progress;
    private boolean pullable;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;
    private View pulledView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Activity activity, boolean allChildrenArePullable, OnRefreshListener listener) {
        this.pullable = allChildrenArePullable;
        this.listener = listener;
        if (progress == null) {
            progress = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            progress.setIndeterminate(true);
            progress.setVisibility(View.GONE);
            addView(progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setRefreshComplete() {
        refreshing = false;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    private View childUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != progress && child.getVisibility() == View.VISIBLE
                    && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullable || listener == null || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulledView = childUnder(event.getX(), event.getY());
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulledView != null && event.getY() - downY > touchSlop && !pulledView.canScrollVertically(-1)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            pulling = false;
            if (event.getY() - downY >= getHeight() / 4f && !refreshing) {
                refreshing = true;
                progress.setVisibility(View.VISIBLE);
                listener.onRefreshStarted(pulledView);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
