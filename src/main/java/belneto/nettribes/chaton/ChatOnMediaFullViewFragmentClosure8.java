package belneto.nettribes.chaton;

import android.animation.Animator;
import android.graphics.RectF;

/**
 * Animation listener that repositions the pointer view after the photo's rectangle animates.
 */
class ChatOnMediaFullViewFragmentClosure8 implements Animator.AnimatorListener {
    final ChatOnMediaFullViewFragment outerFragment;
    final RectF targetRect;
    /**
     * Starts equal to the target rect. The pointer is placed from this field when the animation
     * ends.
     */
    RectF currentRect;

    ChatOnMediaFullViewFragmentClosure8(ChatOnMediaFullViewFragment fragment, RectF rectF) {
        this.outerFragment = fragment;
        this.targetRect = rectF;
        this.currentRect = this.targetRect;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Relative coordinates are mapped back to view pixels so the pointer sits on the same
        // image spot after the change.
        this.outerFragment.pointerView.setX(ChatOnMediaFullViewFragment.access$1800(this.outerFragment, this.outerFragment.pointerState.getX(), this.currentRect));
        this.outerFragment.pointerView.setY(this.outerFragment.toImageY(this.outerFragment.pointerState.getY(), this.currentRect));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
