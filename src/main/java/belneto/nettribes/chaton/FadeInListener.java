/*
 * Animator listener attached by fadeInView; it keeps the fragment reference and does nothing when
 * the fade-in ends.
 */
package belneto.nettribes.chaton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeInListener extends AnimatorListenerAdapter {
	final ChatOnImageCaptionsFragment outer;
	
	FadeInListener(ChatOnImageCaptionsFragment outer) {
		this.outer = outer;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		
	}
}
