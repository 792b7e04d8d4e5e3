/*
 * Hides a sharer-side view when its animation ends, by making it GONE and clearing its animation;
 * start and repeat events do nothing.
 */
package belneto.nettribes.imageUtils;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener that hides the given view when the animation ends.
 * see also: ReceiverHideAnimationListener
 */
class ShareHideAnimationListener implements Animation.AnimationListener {
	final ImageShareBaseActivity activity;
	private View view = null;

	public ShareHideAnimationListener(ImageShareBaseActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// GONE takes the view out of layout, and clearAnimation then detaches the finished
		// animation from the view.
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
}
