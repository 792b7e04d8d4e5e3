package belneto.nettribes.custom;

/**
 * Hears the emoji popup being shown and dismissed.
 */
public interface OnEmojiconPopupVisibilityListener {

    /**
     * Called each time the popup appears; onEmojiconPopupDismiss is its pair.
     */
    void onEmojiconPopupShown();

    void onEmojiconPopupDismiss();
}
