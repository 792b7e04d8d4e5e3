/*
 * Inserts a picked emoji into the reply field.
 */
package belneto.nettribes.custom;

import github.ankushsachdeva.emojicon.EmojiconGridView.OnEmojiconClickedListener;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

class EmojiInsertListener implements OnEmojiconClickedListener {
    final BaseActivity activity;

    EmojiInsertListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // append adds the emoji at the end of the existing text, not at the cursor position.
        activity.replyEditText.append(emojicon.getEmoji());

    }
}
