/*
 * Lays out a content view and a panel that slides over it. onMeasure picks the second child as the
 * panel and shortens the other children by panelHeight. onLayout places the panel at slidingTop +
 * slideRange * slideOffset and sets slideRange, which onPanelDragged needs for its division. A
 * ViewDragHelper driven by PanelDragCallback receives intercepted touches, and computeScroll steps
 * its settling animation frame by frame. slideState is read only at the first layout after the
 * view is attached.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * Layout of two children: the main content, and a panel over it whose top panelHeight pixels show
 * at the bottom. The panel is dragged up to expand it over the content and down to collapse it;
 * released, it settles at the nearer end (or at the anchor point, if one is set). slideOffset is 0
 * when expanded and 1 when collapsed. PanelDragCallback drives the drag.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * A dp value, turned into pixels once in the constructor.
     */
    private static final int DEFAULT_PANEL_HEIGHT = 68; // dp

    final ViewDragHelper dragHelper;
    final int panelHeight;
    final boolean isSlidingUp = true;

    /**
     * Chosen again on every measure. It is null before the first measure, and also when the second
     * child is GONE or missing, in which case the touch handlers fall back to the default
     * behaviour.
     */
    View slideableView;
    /**
     * The panel's travel in pixels: its measured height minus panelHeight. For example, a 600 px
     * panel with a 102 px panelHeight gives 498.
     */
    int slideRange;
    float slideOffset = 1.0f;
    float anchorPoint = 0.0f;
    SheetState slideState = SheetState.COLLAPSED;
    /**
     * Recomputed on each ACTION_DOWN. It is true when the touch starts outside the panel.
     */
    boolean isUnableToDrag;

    private SlideCallback panelSlideListener;
    /**
     * Reset on attach, so each new attachment places the panel from slideState again instead of
     * from the last drag offset.
     */
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 68 dp at density 1.5 is 102.0, which gives 102
        // px.
        panelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);
        setWillNotDraw(false);
        // A sensitivity of 0.5 makes ViewDragHelper double its touch slop, so a drag needs a
        // longer move before it starts.
        dragHelper = ViewDragHelper.create(this, 0.5f, new PanelDragCallback(this));
        // 400 dp/s expressed in pixels per second. ViewDragHelper reports release velocities below
        // this as zero.
        dragHelper.setMinVelocity(400 * density);
    }

    public void setPanelSlideListener(SlideCallback listener) {
        panelSlideListener = listener;
    }

    /**
     * Top of the panel when it is fully expanded.
     */
    int getSlidingTop() {
        // Example: a measured height of 1000, no padding and a 600 px panel give 400. With no
        // panel, the bottom edge of the content area is returned instead.
        if (slideableView != null) {
            return isSlidingUp
                    ? getMeasuredHeight() - getPaddingBottom() - slideableView.getMeasuredHeight()
                    : getPaddingTop();
        }
        return getMeasuredHeight() - getPaddingBottom();
    }

    void onPanelDragged(int newTop) {
        final int topBound = getSlidingTop();
        // Example: newTop 649, topBound 400 and slideRange 498 give (649 - 400) / 498 = 0.5. A
        // newTop of 898 gives 1, the collapsed position.
        slideOffset = isSlidingUp
                ? (float) (newTop - topBound) / slideRange
                : (float) (topBound - newTop) / slideRange;
        if (panelSlideListener != null) {
            panelSlideListener.onPanelSlide(slideableView, slideOffset);
        }
    }

    void dispatchOnPanelExpanded(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelExpanded(panel);
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    void dispatchOnPanelCollapsed(View panel) {
        if (panelSlideListener != null) {
            panelSlideListener.onPanelCollapsed(panel);
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Unlike the expanded and collapsed cases, only the accessibility event is sent; the slide
     * listener gets no call.
     */
    void dispatchOnPanelAnchored(View panel) {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    }

    /**
     * Hides the main content while an opaque panel covers it completely, so it is not drawn.
     */
    void updateObscuredViewVisibility() {
        if (getChildCount() == 0) {
            return;
        }
        final int leftBound = getPaddingLeft();
        final int rightBound = getWidth() - getPaddingRight();
        final int topBound = getPaddingTop();
        final int bottomBound = getHeight() - getPaddingBottom();
        final int left;
        final int right;
        final int top;
        final int bottom;
        // A panel without an opaque background gives an empty 0,0,0,0 rectangle. A content view of
        // real size cannot fit inside it, so the content stays VISIBLE.
        if (slideableView != null && hasOpaqueBackground(slideableView)) {
            left = slideableView.getLeft();
            right = slideableView.getRight();
            top = slideableView.getTop();
            bottom = slideableView.getBottom();
        } else {
            left = right = top = bottom = 0;
        }
        View child = getChildAt(0);
        final int clampedChildLeft = Math.max(leftBound, child.getLeft());
        final int clampedChildTop = Math.max(topBound, child.getTop());
        final int clampedChildRight = Math.min(rightBound, child.getRight());
        final int clampedChildBottom = Math.min(bottomBound, child.getBottom());
        final int vis;
        // The content is hidden only when its part inside the padding lies wholly within the
        // panel's bounds.
        if (clampedChildLeft >= left && clampedChildTop >= top
                && clampedChildRight <= right && clampedChildBottom <= bottom) {
            vis = INVISIBLE;
        } else {
            vis = VISIBLE;
        }
        child.setVisibility(vis);
    }

    /**
     * Only INVISIBLE children are restored; GONE children are left as they are.
     */
    void setAllChildrenVisible() {
        for (int i = 0, childCount = getChildCount(); i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == INVISIBLE) {
                child.setVisibility(VISIBLE);
            }
        }
    }

    private static boolean hasOpaqueBackground(View v) {
        final Drawable bg = v.getBackground();
        // Only a background that reports PixelFormat.OPAQUE counts. Translucent backgrounds,
        // transparent ones and a missing background all return false.
        return bg != null && bg.getOpacity() == PixelFormat.OPAQUE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        final int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        final int childCount = getChildCount();
        slideableView = null;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // The cast is safe because checkLayoutParams accepts only WeightLayoutParams and the
            // generateLayoutParams methods convert any other params.
            final WeightLayoutParams lp = (WeightLayoutParams) child.getLayoutParams();
            if (child.getVisibility() == GONE) {
                // hasWeight marks the panel for onLayout, so it is cleared for skipped children to
                // keep a stale value from being read.
                lp.hasWeight = false;
                continue;
            }
            int height = layoutHeight;
            // Only index 1 becomes the panel. Children at index 2 and above are measured like the
            // content.
            if (i == 1) {
                // The second child is the panel that slides.
                lp.hasWeight = true;
                slideableView = child;
            } else {
                lp.hasWeight = false;
                // The content ends where the collapsed panel starts.
                height -= panelHeight;
            }
            final int childWidthSpec;
            if (lp.width == LayoutParams.WRAP_CONTENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
            } else if (lp.width == LayoutParams.MATCH_PARENT) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }
            final int childHeightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else if (lp.height == LayoutParams.MATCH_PARENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
        }
        // The spec sizes are taken whatever their mode, so this layout expects fixed or
        // match_parent bounds.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int slidingTop = getSlidingTop();
        final int childCount = getChildCount();
        if (firstLayout) {
            // Example: ANCHORED with anchorPoint 0.3 and slideRange 498 starts the panel 149 px
            // below slidingTop.
            slideOffset = slideState == SheetState.EXPANDED ? 0.0f
                    : slideState == SheetState.ANCHORED ? anchorPoint : 1.0f;
        }
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final WeightLayoutParams lp = (WeightLayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            if (lp.hasWeight) {
                // Recomputed from the panel on every layout, before the panel's own top is worked
                // out.
                slideRange = childHeight - panelHeight;
            }
            final int childTop;
            if (isSlidingUp) {
                // Example: slidingTop 400, slideRange 498 and slideOffset 1 give a top of 898, so
                // the panel's top 102 px show at the bottom of a 1000 px layout.
                childTop = lp.hasWeight ? slidingTop + (int) (slideRange * slideOffset) : paddingTop;
            } else {
                childTop = lp.hasWeight ? slidingTop - (int) (slideRange * slideOffset) : paddingTop + panelHeight;
            }
            child.layout(paddingLeft, childTop, paddingLeft + child.getMeasuredWidth(), childTop + childHeight);
        }
        // Later layouts leave visibility to whatever the drag code decides.
        if (firstLayout) {
            updateObscuredViewVisibility();
        }
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cancelling clears any half-tracked drag, so a drag cannot resume once the view is
        // enabled again or the panel comes back.
        if (!isEnabled() || slideableView == null) {
            dragHelper.cancel();
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only a touch that starts on the panel can drag it.
            isUnableToDrag = !dragHelper.isViewUnder(slideableView, (int) ev.getX(), (int) ev.getY());
        }
        // Returns true once the helper has begun a drag, after which the rest of the gesture goes
        // to onTouchEvent.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || slideableView == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Every event is consumed, so the helper sees the whole gesture from down to up.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call moves the panel one step of the settle animation and reports whether it is
        // still moving. postInvalidateOnAnimation makes the next frame call this method again.
        if (dragHelper.continueSettling(true)) {
            if (!isEnabled()) {
                // ViewDragHelper.abort ends the settle and puts the panel at its final position at
                // once.
                dragHelper.abort();
                return;
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new WeightLayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margin values are kept when the incoming params carry them.
        return p instanceof MarginLayoutParams
                ? new WeightLayoutParams((MarginLayoutParams) p)
                : new WeightLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other params makes addView convert them, which keeps the casts in onMeasure
        // and onLayout valid.
        return p instanceof WeightLayoutParams && super.checkLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new WeightLayoutParams(getContext(), attrs);
    }
}
