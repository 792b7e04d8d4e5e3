package belneto.nettribes.chaton;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action listener for the pointer text field.
 */
class ChatOnMediaFullViewFragmentClosure14 implements TextView.OnEditorActionListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure14(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only action id 4 is handled. Returning false lets the default handling run for any other
        // action.
        if (actionId != 4) {
            return false;
        }
        ChatOnMediaFullViewFragment.access$3700(outerFragment, true);
        return true;
    }
}
