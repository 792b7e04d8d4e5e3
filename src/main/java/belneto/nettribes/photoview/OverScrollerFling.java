/*
 * Adapts android.widget.OverScroller to FlingScroller, passing every call straight through. overX
 * and overY let the fling run past the min/max bounds by that many pixels before it springs back.
 */
package belneto.nettribes.photoview;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

/**
 * An implementation of FlingScroller compatible with the android.widget.OverScroller
 */
@TargetApi(9)
class OverScrollerFling extends FlingScroller {
    private OverScroller scroller;

    public OverScrollerFling(Context ctx) {
        scroller = new OverScroller(ctx);
    }

    @Override
    public boolean advance() {
        // Returns true while the fling is still moving, and updates the position that currentX and
        // currentY report.
        return scroller.computeScrollOffset();
    }

    @Override
    public void startFling(int startX, int startY, int velX, int velY, int minX,
            int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void setFinished(boolean finished) {
        // forceFinished(true) stops the animation where it is.
        scroller.forceFinished(finished);
    }

    @Override
    public int currentX() {
        return scroller.getCurrX();
    }

    @Override
    public int currentY() {
        return scroller.getCurrY();
    }
}
