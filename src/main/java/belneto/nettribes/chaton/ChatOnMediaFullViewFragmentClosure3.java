package belneto.nettribes.chaton;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animation listener that hides a view once its animation ends, then refreshes the caller.
 */
class ChatOnMediaFullViewFragmentClosure3 extends AnimatorListenerAdapter {
    final ChatOnMediaFullViewFragment outerFragment;
    final View view;
    final Refreshable callback;

    ChatOnMediaFullViewFragmentClosure3(ChatOnMediaFullViewFragment fragment, View view, Refreshable refreshable) {
        this.outerFragment = fragment;
        this.view = view;
        this.callback = refreshable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // 8 is View.GONE, so the view takes no layout space after the animation.
        this.view.setVisibility(8);
        // The refreshable is optional. Null just skips the refresh.
        if (this.callback != null) {
            this.callback.refresh();
        }
    }
}
