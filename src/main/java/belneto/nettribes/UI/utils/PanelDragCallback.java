/*
 * Drives ViewDragHelper for a SlidingUpPanelLayout, reading and writing the panel's package fields
 * directly. During a drag it admits only weighted children, clamps the top to one slideRange and
 * forwards each new top to the panel. On release it picks a settle target from the fling velocity
 * and the current slideOffset. When the helper goes idle, the offset is classed as expanded,
 * anchored or collapsed, and the matching dispatch fires once per change of slideState.
 */
package belneto.nettribes.UI.utils;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

/**
 * Drag callback for the sliding panel.
 */
class PanelDragCallback extends ViewDragHelper.Callback {
    final SlidingUpPanelLayout panel;

    PanelDragCallback(SlidingUpPanelLayout layout) {
        panel = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        if (panel.isUnableToDrag) {
            return false;
        }

        // Only children whose WeightLayoutParams report hasWeight can be grabbed; every child is
        // cast to WeightLayoutParams.
        return ((WeightLayoutParams) child.getLayoutParams()).hasWeight;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        // The anchor is truncated to whole pixels, then divided back by slideRange before it is
        // compared with slideOffset: anchorPoint 0.3 and slideRange 500 give 150, then 0.3.
        final int anchoredClamp = (int) (panel.anchorPoint * panel.slideRange);

        // 0 is the idle drag state
        if (panel.dragHelper.getViewDragState() == 0) {
            // Offset 0 counts as expanded, the anchor fraction as anchored, and any other idle
            // offset as collapsed. The state checks keep each dispatch from repeating while the
            // state is unchanged.
            if (panel.slideOffset == 0) {
                if (panel.slideState != SheetState.EXPANDED) {
                    panel.updateObscuredViewVisibility();
                    panel.dispatchOnPanelExpanded(panel.slideableView);
                    panel.slideState = SheetState.EXPANDED;
                }

            } else if (panel.slideOffset == ((float) anchoredClamp / panel.slideRange)) {
                if (panel.slideState != SheetState.ANCHORED) {
                    panel.updateObscuredViewVisibility();
                    panel.dispatchOnPanelAnchored(panel.slideableView);
                    panel.slideState = SheetState.ANCHORED;
                }

            } else {
                if (panel.slideState != SheetState.COLLAPSED) {
                    panel.dispatchOnPanelCollapsed(panel.slideableView);
                    panel.slideState = SheetState.COLLAPSED;
                }
            }
        }
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        panel.setAllChildrenVisible();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        // dispatch scroll events
        panel.onPanelDragged(top);

        // need to redraw to get the draggable area offsets to update
        panel.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int top;

        if (panel.isSlidingUp) {
            top = panel.getSlidingTop();

        } else {
            top = panel.getSlidingTop() - panel.slideRange;
        }

        if (panel.anchorPoint != 0) {
            // an anchor point is set
            float mAnchorPoint;
            if (panel.isSlidingUp) {
                mAnchorPoint = (int) (panel.anchorPoint * panel.slideRange) / (float) panel.slideRange;
            } else {
                // When sliding down, the offset is taken from panelHeight and then turned back
                // into a fraction: panelHeight 100, anchorPoint 0.4 and slideRange 500 give an
                // offset of -100 and a fraction of 0.4.
                int offset = panel.panelHeight - (int) (panel.anchorPoint * panel.slideRange);
                mAnchorPoint = (float) (panel.panelHeight - offset) / (float) panel.slideRange;
            }
            // A downward fling, or a still release at or past the midpoint between the anchor and
            // 1 (0.7 for anchor 0.4), settles a full slideRange away. A still release between
            // anchor/2 (0.2) and 0.7 settles at the anchor. Anything else, including an upward
            // fling, keeps the base target.
            if (yvel > 0 || (yvel == 0 && panel.slideOffset >= (1f + mAnchorPoint) / 2)) {
                top += panel.slideRange;
            } else if (yvel == 0 && panel.slideOffset < (1f + mAnchorPoint) / 2 && panel.slideOffset >= (mAnchorPoint / 2)) {
                top += panel.slideRange * panel.anchorPoint;
            }

        } else {
            // no anchor point
            if (yvel > 0 || (yvel == 0 && panel.slideOffset > 0.5f)) {
                // Without an anchor, a downward fling or a still release past halfway moves the
                // target a full slideRange.
                top += panel.slideRange;
            }
        }

        panel.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        panel.invalidate();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return panel.slideRange;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        int topBound;
        int bottomBound;

        if (panel.isSlidingUp) {
            topBound = panel.getSlidingTop();
            bottomBound = topBound + panel.slideRange;
        } else {
            bottomBound = panel.getPaddingTop();
            topBound = bottomBound - panel.slideRange;
        }

        // Clamps top into [topBound, bottomBound]: with bounds 100..600, a top of 700 becomes 600
        // and a top of 50 becomes 100.
        return Math.min(Math.max(top, topBound), bottomBound);
    }
}
