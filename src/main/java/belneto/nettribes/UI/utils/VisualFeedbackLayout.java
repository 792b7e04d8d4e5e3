/*
 * RelativeLayout that, once an IndicatorClickListener is set, handles its own touches to give
 * press feedback. A press shrinks it to 80% about its centre, and a release or cancel grows it
 * back. A finger that strays too far marks the gesture as moved, restores the size at once and
 * suppresses the click for that gesture. Without a listener, all touch handling falls back to
 * RelativeLayout.
 */
package belneto.nettribes.UI.utils;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

public class VisualFeedbackLayout extends RelativeLayout {

	private boolean hasMoved;

	private float downX;
	private float downY;

    private IndicatorClickListener clickListener = null;

	public VisualFeedbackLayout(Context context) {
		this(context, null);
	}

	public VisualFeedbackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualFeedbackLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public void setOnViewClickedListener(IndicatorClickListener listener) {
        clickListener = listener;
    }

	// Scales down on press and back up on release, notifying the listener on a click
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

        if (clickListener == null)
            return super.onTouchEvent(ev);

        // Returning true for down, up, move and cancel keeps the layout receiving the rest of the
        // gesture; other actions take the superclass result.
        boolean ret = true;
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
            {
                final float x = ev.getX(0);
                final float y = ev.getY(0);

                Animation scaleDown = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, this.getWidth() / 2, this.getHeight() / 2);
                scaleDown.setInterpolator(new DecelerateInterpolator());
                // Fill-after holds the 0.8 scale after the 100 ms animation until animateRelease
                // replaces it.
                scaleDown.setFillAfter(true);
                scaleDown.setDuration(100);
                startAnimation(scaleDown);

                // Each new press clears the moved flag and records the reference point for move
                // checks.
                hasMoved = false;
                downX = x;
                downY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // Once the gesture has moved, release neither animates, since the size was already
                // restored, nor reports a click.
                if (hasMoved) {
                    break;
                }
                animateRelease();
                if(clickListener !=null)
                    clickListener.onViewClicked(this);


                break;

            }
            case MotionEvent.ACTION_MOVE:
            {
                // After the first far move, later moves are ignored.
                if (hasMoved) {
                    break;
                }

                final float x = ev.getX(0);
                final float y = ev.getY(0);

                // Distances are measured from the press point. A move more than 200 px
                // from it in either axis cancels the press.
                final float deltaX = x - downX;
                final float deltaY = y - downY;

                if (Math.abs(deltaX) > 200 || Math.abs(deltaY) > 200) {
                    // User has moved too far from start point, do not
                    // animate hiding in.
                    hasMoved = true;

                    // Scale animate back to normal
                    animateRelease();

                    break;
                }
                break;

            }

            case MotionEvent.ACTION_CANCEL:
            {
                if (hasMoved) {
                    break;
                }

                animateRelease();

                break;
            }
            default:
                ret = super.onTouchEvent(ev);
                break;
        }
        return ret;

    }

	@Override
	public void setVisibility(int visibility) {

		// Clearing drops any held fill-after scale, so a view hidden mid-press reappears at full
		// size.
		clearAnimation();
		super.setVisibility(visibility);

	}

	/**
	 * Always animates from 0.8 up to 1.0, the pressed scale set on press, over 100 ms.
	 */
	private void animateRelease() {

		// Scale back to defaults
		Animation scaleUp = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                this.getWidth() / 2, this.getHeight() / 2);
		scaleUp.setInterpolator(new DecelerateInterpolator());
		scaleUp.setFillAfter(true);
		scaleUp.setDuration(100);
		startAnimation(scaleUp);

	}
}
