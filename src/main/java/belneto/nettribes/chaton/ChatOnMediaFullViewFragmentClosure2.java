package belneto.nettribes.chaton;

import android.view.View;

/**
 * Click listener that toggles pointer mode on or off.
 */
class ChatOnMediaFullViewFragmentClosure2 implements View.OnClickListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure2(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        outerFragment.togglePointer();
    }
}
