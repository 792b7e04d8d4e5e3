/*
 * Hides the difference between the platform Scroller and OverScroller behind one fling API. A
 * caller starts a fling, calls advance on each frame while it returns true, and reads currentX and
 * currentY after each advance. setFinished stops it early.
 */
package belneto.nettribes.photoview;

import android.content.Context;
import android.os.Build;

/**
 * A wrapper class for fling support accross android versions
 */
public abstract class FlingScroller {

    public static FlingScroller create(Context ctx) {
        FlingScroller fScroller;
        // OverScroller exists from API 9, so older platforms get the Scroller-based version.
        if (Build.VERSION.SDK_INT < 9) {
            fScroller = new ScrollerFling(ctx);
        } else {
            fScroller = new OverScrollerFling(ctx);
        }
        return fScroller;
    }

    public abstract boolean advance();

    public abstract void startFling(int startX, int startY, int velX, int velY,
            int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void setFinished(boolean finished);

    public abstract int currentX();

    public abstract int currentY();
}
