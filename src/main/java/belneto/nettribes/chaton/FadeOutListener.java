/*
 * Ends a fadeOutViewThen alpha animation: the view is set GONE, so it stops taking space and
 * touches, and the dismissable, when given, is then dismissed.
 */
package belneto.nettribes.chaton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FadeOutListener extends AnimatorListenerAdapter {

	final ChatOnImageCaptionsFragment outer;
	
	final View view;
	
	final Dismissable dismissable;
	
	FadeOutListener(ChatOnImageCaptionsFragment outer,View view,Dismissable dismissable) {
		this.outer = outer;
		this.view = view;
		this.dismissable = dismissable;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.GONE);
		if (dismissable != null)
			dismissable.dismiss();
	}
}
