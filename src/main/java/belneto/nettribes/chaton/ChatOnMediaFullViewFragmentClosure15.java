package belneto.nettribes.chaton;

import android.view.View;

/**
 * Click listener that calls the shared pointer action with false.
 */
class ChatOnMediaFullViewFragmentClosure15 implements View.OnClickListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure15(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ChatOnMediaFullViewFragment.access$3700(outerFragment, false);
    }
}
