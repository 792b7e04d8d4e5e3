package belneto.nettribes.chaton;

import android.view.View;

import belneto.tribeway.analytics.FlurryUtils;

/**
 * Send click listener. Calls the same action as the editor action with true and records an
 * analytics event.
 */
class ChatOnMediaFullViewFragmentClosure16 implements View.OnClickListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure16(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ChatOnMediaFullViewFragment.access$3700(outerFragment, true);
        FlurryUtils.logSimpleEvent("TwChatonPointerSent");
    }
}
