/*
 * Animation listener that hides a view once its fade-out animation ends, while the start and
 * repeat callbacks do nothing.
 */
package belneto.nettribes.UI.utils;

import android.view.View;
import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
	final FabMenuAnimator owner;
	private View view = null;

	public FadeOutListener(FabMenuAnimator owner, View view) {
		
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// GONE takes the view out of layout, and clearing the animation detaches the finished
		// alpha animation from it.
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}
}
