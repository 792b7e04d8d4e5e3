package belneto.nettribes.custom;

import github.ankushsachdeva.emojicon.d_2;
import github.ankushsachdeva.emojicon.a.a_2;

/**
 * Appends each chosen emoji to the end of the reply text.
 */
class EmojiInsertListener implements d_2 {
    final BaseActivity activity;

    EmojiInsertListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(a_2 emojicon) {
        activity.replyEditText.append(emojicon.a());

    }
}
