/*
 * Hides the given view once its animation ends, using GONE so it takes no layout space, and clears
 * the finished animation from it; the start and repeat callbacks do nothing.
 */
package belneto.nettribes.wall;

import android.view.View;
import android.view.animation.Animation;

class HideViewOnAnimationEnd implements Animation.AnimationListener
{
	private View view = null;
	final Home home;
	public HideViewOnAnimationEnd(Home home, View aview)
	{
		this.home = home;
		view = aview;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		view.setVisibility(View.GONE);
		view.clearAnimation();
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
