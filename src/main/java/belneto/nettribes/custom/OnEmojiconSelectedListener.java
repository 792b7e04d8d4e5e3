package belneto.nettribes.custom;

/**
 * Hears the emoji that is picked in the emoji popup.
 */
public interface OnEmojiconSelectedListener {

    /**
     * Called with the emoji the user tapped in the popup.
     */
    void onEmojiconClicked(Emojicon emojicon);
}
