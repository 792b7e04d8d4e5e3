/*
 * Adapts android.widget.Scroller to FlingScroller for platforms without OverScroller, passing each
 * call straight through.
 */
package belneto.nettribes.photoview;

import android.content.Context;
import android.widget.Scroller;

/**
 * An implementation of FlingScroller compatible with the android.widget.Scroller
 */

class ScrollerFling extends FlingScroller {
    private Scroller scroller;

    public ScrollerFling(Context ctx) {
        scroller = new Scroller(ctx);
    }

    @Override
    public boolean advance() {
        // True while the fling is still moving; the call also updates the position read by
        // currentX and currentY.
        return scroller.computeScrollOffset();
    }

    @Override
    public void startFling(int startX, int startY, int velX, int velY, int minX, int maxX,
            int minY, int maxY, int overX, int overY) {
        // Scroller.fling has no overscroll range, so overX and overY are not passed on and the
        // fling stops at the bounds.
        scroller.fling(startX, startY, velX, velY, minX, maxX, minY, maxY);
    }

    @Override
    public void setFinished(boolean finished) {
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
