package belneto.nettribes.chaton;

import android.view.View;

/**
 * Keyboard listener of the YouTube media conversation: besides the common reshaping, it hides the
 * player window while the keyboard is up and shows it again after.
 */
class YouTubeVisibilityCallback extends KeyboardVisibilityListener {

    private final View playerWindow;

    YouTubeVisibilityCallback(YouTubeMediaConversationFragment fragment, View playerWindow) {
        super(fragment);
        this.playerWindow = playerWindow;
    }

    @Override
    public void onKeyboardShown() {
        // The common reshaping runs first. GONE then takes the window out of layout, giving its
        // space to the chat.
        super.onKeyboardShown();
        // A screen without a player window gets only the common behaviour.
        if (playerWindow != null) {
            playerWindow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
        if (playerWindow != null) {
            playerWindow.setVisibility(View.VISIBLE);
        }
    }
}
