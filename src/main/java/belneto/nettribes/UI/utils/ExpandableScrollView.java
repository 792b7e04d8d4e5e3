/*
 * A ScrollView that moves up and down through translationY between a collapsed position, where
 * only collapsedHeight pixels stay visible at the bottom, and an expanded position at translation
 * 0. The first layout with a non-zero height puts the view in the collapsed position. Every
 * intercepted event is also passed to onTouchEvent. While the view is not atExpandedTop,
 * handleTouch drags the translation and, on release, animates to one end based on fling velocity
 * or drag distance. Once the view is expanded at its top, ordinary ScrollView scrolling takes
 * over. The flags atExpandedTop, atScrollTop, interceptPending and interceptConsumed carry state
 * between these paths.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import belneto.nettribes.utils.Utils;

public class ExpandableScrollView extends ScrollView {

    /**
     * Set while the finger moves mostly vertically beyond touch slop; cleared on up or cancel.
     */
    private boolean dragging;

    /**
     * Plus or minus touchSlop, subtracted from the drag so the view does not jump by the slop
     * distance when a drag starts.
     */
    private int dragOffset;

    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    private long animDuration;

    /**
     * The collapsed translation, set by the layout listener. Until then it is 0, so drags are
     * clamped to 0.
     */
    float maxTranslationY = 0;
    private float startTranslationY = 0;
    /**
     * When true, touches go to normal scrolling instead of dragging the view.
     */
    boolean atExpandedTop = false;

    private VelocityTracker velocityTracker;

    private float downX, downY;

    /**
     * Set by onScrollChanged. The next ACTION_DOWN clears atExpandedTop so dragging can resume.
     */
    private boolean atScrollTop = false;

    /**
     * Default that init replaces with the result of Utils.dpToPx(90, this).
     */
    int collapsedHeight = 150;

    public ExpandableScrollView(Context context) {
        super(context);
        init();
    }

    public ExpandableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ExpandableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(layoutListener);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        // Quartering the platform minimum lets slower flicks count as flings.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() / 4;
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Duration in milliseconds used by every snap animation.
        animDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        collapsedHeight = Utils.dpToPx(90, this);
    }

    private ViewTreeObserver observer;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // start collapsed so that only collapsedHeight stays visible
            int height = getHeight();
            // For example, height 600 and collapsedHeight 90 give maxTranslationY 510: the view
            // shifts down 510 and 90 stays visible. A view no taller than collapsedHeight stays in
            // place and is treated as expanded.
            if (height > collapsedHeight) {
                maxTranslationY = (height - collapsedHeight);
                setTranslationY(maxTranslationY);
                atExpandedTop = false;
            } else {
                atExpandedTop = true;
            }

            // The listener stays registered until a layout reports a non-zero height, so a pass
            // before measuring does not use up the setup.
            if (height != 0) {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    };

    private boolean handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationY = getTranslationY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                // Returning true claims the gesture so later move and up events reach this view.
                return true;
            }
            case MotionEvent.ACTION_UP: {

                if (velocityTracker != null) {
                    float deltaY = event.getRawY() - downY;
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000); // velocity per second
                    float velocityY = velocityTracker.getYVelocity();
                    float absVelocityY = Math.abs(velocityY);
                    float absVelocityX = Math.abs(velocityTracker.getXVelocity());
                    boolean dismiss = false;
                    // A positive deltaY means the finger moved down. The target is then the
                    // collapsed translation; otherwise it is 0 (expanded).
                    boolean dismissTop = deltaY > 0;

                    // A fling counts only during a drag, with vertical speed inside the fling
                    // bounds and above horizontal speed, and with velocity in the same direction
                    // as the net movement.
                    if (minFlingVelocity <= absVelocityY
                            && absVelocityY <= maxFlingVelocity
                            && absVelocityX < absVelocityY
                            && dragging) {
                        boolean velocityUp = velocityY < 0;
                        boolean deltaUp = deltaY < 0;
                        if (velocityUp == deltaUp) {
                            dismiss = true;
                        }
                    }

                    if (dismiss) {
                        animate().translationY(dismissTop ? getHeight() - collapsedHeight : 0)
                                .setDuration(animDuration)
                                .setListener(null);
                    } else if (dragging) {
                        // Without a fling, a drag of more than a third of the travel goes on in
                        // its direction; otherwise the view snaps to the other end. For example,
                        // travel 510 gives a threshold of 170, so dragging down 200 collapses the
                        // view and dragging down 100 returns it to 0.
                        if (Math.abs(deltaY) > Math.abs(((getHeight() - collapsedHeight) / 3))) {
                            animate().translationY(dismissTop ? getHeight() - collapsedHeight : 0)
                                    .setDuration(animDuration)
                                    .setListener(null);
                        } else {
                            animate().translationY(dismissTop ? 0 : getHeight() - collapsedHeight)
                                    .setDuration(animDuration)
                                    .setListener(null);
                        }
                    }
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downX = 0;
                    downY = 0;
                    dragging = false;

                    // Reset so that the next drag can again cancel the scroll view's own gesture.
                    interceptConsumed = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    float deltaX = event.getRawX() - downX;
                    float deltaY = event.getRawY() - downY;
                    // Checked on every move, so a drag can turn off mid-gesture. For example, with
                    // slop 16 and deltaY 40, a deltaX of 15 starts a drag but 25 does not, since
                    // 25 is not below 20.
                    if (Math.abs(deltaY) > touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {
                        dragging = true;
                        dragOffset = deltaY > 0 ? touchSlop : -touchSlop;
                        // Stops ancestors from taking over the vertical drag.
                        getParent().requestDisallowInterceptTouchEvent(true);

                        // cancel the scroll view's own gesture once per drag
                        if (getTop() != 0 && !interceptConsumed) {
                            // interceptPending makes onTouchEvent swallow this synthetic cancel,
                            // so handleTouch does not snap back. The cancel still reaches
                            // super.onInterceptTouchEvent, which resets the ScrollView's own drag
                            // state.
                            interceptPending = true;
                            interceptConsumed = true;
                            MotionEvent cancelEvent = MotionEvent.obtain(event);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            onInterceptTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                    } else {
                        dragging = false;
                    }
                    if (dragging) {
                        // For example, start 510, deltaY -100 and dragOffset -16 give 426. The
                        // result is clamped to the range 0 to maxTranslationY.
                        float translationY = startTranslationY + deltaY - dragOffset;

                        if (translationY > 0) {
                            if (translationY > maxTranslationY) {
                                setTranslationY(maxTranslationY);
                            } else {
                                setTranslationY(translationY);
                            }
                            atExpandedTop = false;
                        } else {
                            setTranslationY(0);
                            // The view counts as expanded at the top only when it is fully
                            // translated to 0 and its top sits at the parent's top.
                            if (getTop() == 0) {
                                atExpandedTop = true;
                            } else {
                                atExpandedTop = false;
                            }
                        }
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker != null) {
                    // A cancel returns the view to the end where the gesture started: expanded if
                    // it started at 0, collapsed otherwise.
                    boolean dismissTop = 0 == startTranslationY;
                    animate().translationY(dismissTop ? 0 : getHeight() - collapsedHeight)
                            .setDuration(animDuration)
                            .setListener(null);
                    velocityTracker.recycle();
                    velocityTracker = null;
                    downX = 0;
                    downY = 0;
                    dragging = false;

                    interceptConsumed = false;
                }
            }
        }
        return false;
    }

    private boolean interceptPending = false;
    private boolean interceptConsumed = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Super runs first to keep the ScrollView's intercept logic. Then every intercepted event
        // is also tracked as a drag, even when a child is receiving it.
        boolean result = super.onInterceptTouchEvent(ev);
        onTouchEvent(ev);
        // After a drag has sent its cancel, the rest of that gesture is intercepted from the
        // children.
        if (interceptConsumed) return true;
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes only the synthetic cancel sent during a drag.
        if (interceptPending && event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            interceptPending = false;
            return true;
        }

        if (atScrollTop && event.getAction() == MotionEvent.ACTION_DOWN) {
            atExpandedTop = false;
            atScrollTop = false;
        }

        // When collapsed or partly expanded, handleTouch decides and super is not called, so the
        // content does not scroll.
        if (!atExpandedTop) {
            return handleTouch(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int top = getTop();

        // The scroll offset is compared with the view's top position, so with a top of 0 this
        // marks being scrolled back to the start.
        if (top == t) {
            atScrollTop = true;
        } else {
            atScrollTop = false;
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }
}
