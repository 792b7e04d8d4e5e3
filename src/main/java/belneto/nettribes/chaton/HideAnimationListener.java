/*
 * Hides a view once an animation ends by setting it GONE and clearing the animation. Start and
 * repeat events are ignored.
 */
package belneto.nettribes.chaton;

import android.view.View;
import android.view.animation.Animation;

 class HideAnimationListener implements Animation.AnimationListener {
	private View view = null;
	final Object fragment;

	public HideAnimationListener(Object owner,
			View view) {
		this.fragment = owner;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}
}
