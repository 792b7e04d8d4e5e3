package belneto.nettribes.chaton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animation listener with nothing to do at the end of the animation.
 */
class ChatOnMediaFullViewFragmentClosure4 extends AnimatorListenerAdapter {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure4(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
